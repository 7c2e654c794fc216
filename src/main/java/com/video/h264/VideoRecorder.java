/*
 * Turns incoming video frames into MP4 recordings, JPEG snapshots and playback timing for a player
 * configured through a shared PlayerConfig. startRecording builds a RecordWriter and either starts
 * a CaptureThread and DataPumpThread or hands this object to an external source. Frames then reach
 * writeFrame, which creates an Mp4Muxer on a key frame while recording is requested, keeps
 * statistics in playerConfig.recordStats, and saves a segment or finishes the file once the muxer
 * size passes a limit. finishMuxing names and writes the file, asks the media scanner to index it,
 * and reports the result to recordListener on the main thread. Most state lives in PlayerConfig
 * flags that these methods set and poll across threads.
 */
package com.video.h264;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import player.sdk.core.PlayerConfig;
import media.mp4.muxer.Mp4Muxer;

import com.Player.Source.RecordStats;
import com.Player.Source.TSourceFrame;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class VideoRecorder {
    // Only used when playMode is 100; startSecondsTimer creates it and stopSecondsTimer cancels
    // it.
    private Timer secondsTimer;
    // Recreated by each startRecording; its bitmap is the frame shown in preview and the image
    // that saveSnapshot compresses.
    public RecordWriter writer;
    public ImageView preview;
    
    int frameIndex = 0;
    public PlayerConfig playerConfig;
    
	// Defaults returned by the getters until other code assigns new dimensions.
	public int videoWidth = 352;
	public int videoHeight = 288;

	public int frameCount = 0;
	public long timestamp = 0;
	// getElapsedTime resets this to 0 once it runs more than 100000 past
	// playerConfig.getDuration().
	public int lastTimestamp = 0;
	public int bitRate = 0;
	private AudioTrack audioTrack = null;
	
 	// Null between recordings: writeFrame creates it on a key frame and finishMuxing clears it,
 	// both under this object's lock.
 	public Mp4Muxer muxer = null;
	public static int recordMode = 2;
	public ByteBuffer buffer = null;
	
	public boolean autoStart = true;
	// Set while skipFrames is on and cleared by the next key frame that writeFrame receives.
	boolean skipUntilKeyFrame = false;
	public int elapsedSeconds;//播放过去的时间【秒数】

	static int sCounter;
	// True while the muxer is under its size limit; finishMuxing sets it back to false on every
	// exit path except an empty muxer at the final size check.
	public boolean recording;
	

	// Writes the current muxer contents to a timestamped file through saveSegment without clearing
	// the muxer, so writeFrame keeps adding frames to it after a segment is saved.
	public void saveClip(){
		  try{
		        String localVideoUrl ="";
				// With no muxer or a muxer of size 0 or less there is nothing to save, and no file
				// or broadcast is produced.
				if ( muxer ==null){
					return ;
				}
				String szInfo ="";
		        szInfo += muxer.getSize();
				if(muxer.getSize() <=0)
				{
					return ;
				}
				File dir = new File(playerConfig.videoDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Date date = new Date(System.currentTimeMillis());
				// Gives 17 digits down to the millisecond, so names made in different milliseconds
				// differ.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS"); // 日期时分秒
				String szTimeName = simpleDateFormat.format(date);
				if ( muxer !=null)
				{
					if(muxer.getSize() <=0)
					{
						return ;
					}

					int nCurrentFramerate =15;
					if ( playerConfig.recordStats !=null )
					{
						nCurrentFramerate =playerConfig.recordStats.frameRate;
						// For example, filePrefix "A", frame rate 25 and an empty recordSuffix
						// give "A" + the 17 timestamp digits + "_fps25.mp4".
						String szFileName =playerConfig.filePrefix +szTimeName+ "_fps"+nCurrentFramerate +playerConfig.recordSuffix+".mp4";
						if (!TextUtils.isEmpty(playerConfig.recordName))
						{
							// A recordName replaces both prefix and timestamp, so every segment
							// saved under the same recordName and frame rate gets the same file
							// name.
							szFileName =playerConfig.recordName+"_fps"+nCurrentFramerate +playerConfig.recordSuffix +".mp4";
						}
						localVideoUrl = playerConfig.videoDir + szFileName;
						muxer.setFrameRate(nCurrentFramerate);
					}


					muxer.saveSegment(localVideoUrl);

				}

				// Asks the media scanner to index the new file so it shows up in media stores.
				Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(localVideoUrl)));
				if ( playerConfig.context != null) {
					playerConfig.context.sendBroadcast(intent);
				}



		    }catch(Exception e)
		  	{
		        // Any failure, including one from saveSegment, is only printed and never reaches
		        // the caller.
		        e.printStackTrace();
		    }
	}

	// In play mode 100 with a nonzero timerMode, the timer's seconds are returned as milliseconds
	// (7 seconds gives 7000). Otherwise lastTimestamp is returned, and stored as 0 first when it
	// exceeds the duration by more than 100000: with duration 60000, a value of 170000 gives 70000
	// > 60000, so 0 is returned.
	public int getElapsedTime() {
		if (playerConfig.timerMode != 0  && playerConfig.playMode == 100)
		{
			return elapsedSeconds * 1000;
		}

		if (lastTimestamp-100000 > playerConfig.getDuration())
			lastTimestamp = 0;
		return lastTimestamp;
	}

	public int getVideoHeight()
	{
		return videoHeight;
	}
	
	public int getVideoWidth()
	{
		return videoWidth;
	}

    public int getFrameCount()
    {
        return frameCount;
    }


    // Resets the counters, marks playerConfig as running, and starts the frame pipeline.
    // setFrameCallback must be called before this, because the writer receives whatever callback
    // is set at this point.
    public void startRecording() {
    	frameIndex = 0;
    	timestamp = 0;
    	frameCount = 0;
		playerConfig.running =true;

		if ( audioTrack !=null )
		{
			audioTrack.release();
			audioTrack =null;
		}

    	// A fresh writer per start, so a bitmap shown by an earlier writer is no longer reachable
    	// through this object.
    	writer = new RecordWriter(playerConfig,preview);
    	writer.setFrameSink(frameCallback);//绑定录像回调
    	
    	if(playerConfig.getExternalSource() == null)//是否外加数据采集
    	{
    		// Without an external source, frames come from a capture thread fed to a pump thread
    		// that is given this recorder.
    		CaptureThread captureThread = new CaptureThread(playerConfig,this);
        	captureThread.start();
        	
        	DataPumpThread dataPumpThread = new DataPumpThread(this);
        	dataPumpThread.setCaptureThread(captureThread);
        	dataPumpThread.start();

    	}
    	else//外加数据采集
    	{
    		// An external source gets both the config and this recorder to drive decoding and
    		// playback itself.
    		playerConfig.getExternalSource().startDecoding(playerConfig,this);
    		playerConfig.getExternalSource().startPlayback(this);
    	}

    	int  userCmd = playerConfig.userCommand ;
	    startSecondsTimer();
    }
    


    // Runs System.gc on a separate thread and sleeps there 100 ms, so the caller is not blocked.
    public void collectGarbage(){
    	 new Thread(new Runnable() { 
    		    public synchronized void run() {   
    		      try{
    		    	  System.gc();
    		    	  Thread.sleep(100);
    		      }catch(Exception e){
    		    	  e.printStackTrace();
    		      }
    		    } 
    	 }).start();
    }
    
    
    
    private FrameSink frameCallback;
    
    public int getBitRate() {
        return bitRate;
    }

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}
	
	public long getTimestamp(){
		return timestamp;
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}

	// Stores the value that getElapsedTime returns outside the timer mode.
	public void setLastTimestamp(int timestamp)
	{
		lastTimestamp = timestamp;
	}

	public void setFrameCallback(FrameSink frameCallback) {
		this.frameCallback = frameCallback;
	}

	// Replaces the config and the preview view. When an old preview and a writer both exist, the
	// writer's current bitmap is shown on the new view first, under the bitmap's lock and only if
	// it is not recycled; on the first call nothing is drawn.
	public void setPreview(PlayerConfig playerConfig, ImageView preview) {
		this.playerConfig = playerConfig;
		//切换预览控件时，把当前画面显示到新控件上
		if (this.preview != null && writer != null) {
			Bitmap bitmap = writer.bitmap;
			if (bitmap != null) {
				synchronized (bitmap) {
					if (!writer.bitmap.isRecycled()) {
						preview.setImageBitmap(writer.bitmap);
					}
				}
			}
		}
		this.preview = preview;
	}
	
	// Synchronized like finishMuxing, which stopRecording may run on another thread: the muxer
	// cannot be finished and cleared in the middle of a frame.
	public synchronized void writeFrame(TSourceFrame tSourceFrame)  throws IOException {
		// While skipFrames is on, every frame is dropped and the next one after it turns off must
		// be a key frame.
		if (playerConfig.skipFrames) {
			skipUntilKeyFrame = true;
			return;
		}

		// After skipFrames was set, frames are dropped until a key frame arrives, so the stream
		// resumes at a frame that can be decoded on its own.
		if (skipUntilKeyFrame) {//丢弃帧直到下一个I帧到来
			if (tSourceFrame.Framekind != PlayerConfig.FRAME_KEY)
				return;

			skipUntilKeyFrame = false;
		}


        // This branch covers a requested recording; the else branch closes a file left open after
        // the request ends.
        if ( playerConfig.isRecordRequested() )
        {


				// With no muxer yet, frames of EncodeType 2 or 3 are marked as key frames, so for
				// those types the muxer is created on the first frame instead of waiting for a key
				// frame.
				if ( muxer ==null)
				{
					if ( tSourceFrame.EncodeType ==2 || tSourceFrame.EncodeType ==3  )
                    {
						tSourceFrame.Framekind = PlayerConfig.FRAME_KEY;
                    }
				}

                // The muxer is only created on a key frame, so every recording starts at one;
                // until then recordActive stays false and the frame is dropped.
                if ( muxer == null && tSourceFrame.Framekind==PlayerConfig.FRAME_KEY )
                {
                    muxer = new Mp4Muxer();
					muxer.init(playerConfig.context);
                }

				if ( muxer == null )
				{
					playerConfig.recordActive = false;
					return ;
				}

    			// A maximum below 1 becomes 5, so with sizePerDuration 1000 the muxer may grow to
    			// 5000 before the limit applies.
    			int nMaxDuration =playerConfig.maxRecordDuration;
        	    if ( nMaxDuration < 1 ){
        	    	nMaxDuration = 5;
        	    }
        	    playerConfig.recordActive=true;

        	    //获取录制码率
        	    if ( playerConfig.recordStats ==null )
        	    {
        	    	playerConfig.recordStats = new RecordStats();
        	    	playerConfig.recordStats.startTime = System.currentTimeMillis();
        	    }

        	    playerConfig.recordStats.frameCount++;//录制视频帧数
        	    playerConfig.recordStats.byteCount +=tSourceFrame.iLen;//录制视频码流
        	    // Overwritten by every frame, so the file name and the muxer use the rate of the
        	    // latest frame.
        	    playerConfig.recordStats.frameRate = tSourceFrame.iVideoFrameRate;//平均播放帧率

        	    // The inner muxer derives timing from the frame rate; otherwise each frame's iPTS
        	    // is passed as well.
        	    if ( PlayerConfig.useInnerMuxer )
					muxer.addFrame(tSourceFrame.iData, tSourceFrame.iLen, tSourceFrame.iVideoFrameRate, tSourceFrame.EncodeType);
        	    else
					muxer.addFrameWithPts(tSourceFrame.iData, tSourceFrame.iLen, tSourceFrame.iVideoFrameRate, tSourceFrame.EncodeType, tSourceFrame.iPTS);

				//超过录制上限时，分段保存或结束录像
				if(muxer.getSize() > nMaxDuration*playerConfig.sizePerDuration)
				{
					String message ="mp4make size is:"+muxer.getSize() +",超过最大录制时间停止";

						// Segment mode writes a file and keeps recording into the same muxer;
						// otherwise finishMuxing writes the file, nulls the muxer and calls
						// setRecordState(false).
						if (playerConfig.segmentRecording)
						{
							saveClip();
						}
						else {
							finishMuxing();
						}

				}else{
					recording =true;
				}
        }
        else{
			// After the request ends, the next frame to arrive finishes a non-empty muxer, so the
			// file is written on the frame thread.
			if(muxer!=null){
				if (muxer!= null && muxer.getSize()>0 ){
					String message ="mp4make size is:"+muxer.getSize() +",检测到录像停止了主动停止";
					playerConfig.recordActive=true;
					finishMuxing();
					try {
						// Sleeps 10 ms while still holding this object's lock.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
        }
    }
    
    //录像计时：每秒累加一次已录制秒数（暂停时不计）
    void startSecondsTimer() {
    	// Runs only in play mode 100. Any earlier timer is cancelled so only one counts; the first
    	// tick fires at once, so elapsedSeconds reads 1 straight away unless playback is paused.
    	if (playerConfig.playMode != 100 )
    		return;

		elapsedSeconds = 0;
    	if (secondsTimer!=null)
    	{
    		secondsTimer.cancel();
    		secondsTimer =null;
    	}

    	   secondsTimer = new Timer();
		   secondsTimer.schedule(new TimerTask() {

		   @Override
		   public void run() {
				// A paused player stops the count without stopping the timer.
				if (playerConfig.paused ==false )
					elapsedSeconds++;
		   }

		   }, 0, 1000);
    	
    }
	
	
	void stopSecondsTimer() {
		// Same play-mode guard as startSecondsTimer; the count goes back to 0.
		if (playerConfig.playMode != 100 )
			return;

		elapsedSeconds = 0;
		if (secondsTimer!=null)
		{
			secondsTimer.cancel();
			secondsTimer =null;
		}

	}

	// Runs playerConfig.shutdown on a new thread; failures are only printed.
	public void shutdownAsync() {
		new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				try {
					playerConfig.shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// Clears audioRunning and polls every 20 ms until audioStopped becomes true, with no timeout,
	// so the caller blocks until the audio side reports it has stopped.
	public void waitForStop() {
    	try {
			playerConfig.audioRunning =false;
			while(playerConfig.audioStopped!=true){
				Thread.sleep(20);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    // Order matters: running and recordActive are cleared first, then the file is finished, then
    // the call blocks for audio to stop before releasing the writer's frame buffer and the timer.
    public void stopRecording() {
     playerConfig.running =false;
     lastTimestamp=0;
     playerConfig.recordActive=false;
     finishMuxing();
     waitForStop();
     collectGarbage();
    	if(writer!=null)
    	{
	     if(writer.frameBuffer !=null){
	    	 // Locks the buffer before dropping the reference to it.
	    	 synchronized (writer.frameBuffer){
	    	 	writer.frameBuffer =null;
	    	 }
	     }
    	}
     stopSecondsTimer();
    }


    // Writes the muxer to a named file and reports the outcome. Recording state is cleared first,
    // so later frames stop being recorded even if writing fails.
    public synchronized void finishMuxing() {
    	try {
    		playerConfig.setRecordState(false);

			if (muxer == null)
			{
				return;
			}


			String szInfo ="";

			szInfo += muxer.getSize();
			// The inner muxer discards only an empty recording; the other muxer discards one whose
			// size is at most twice the frame rate, for example 50 or less at 25 fps.
			if ( PlayerConfig.useInnerMuxer ) {
				if(muxer.getSize() <=0){
					if ( playerConfig.context != null && playerConfig.recordListener != null) {
						// Listener calls are posted to the main looper so they run on the UI
						// thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								playerConfig.recordListener.onRecordResult(false, "");
							}
						});
					}
					
					recording =false;
					muxer = null;
					playerConfig.recordStats = null;

					return ;
				}
			}
			else {
				if ( muxer.getSize() <= playerConfig.recordStats.frameRate*2)
				{
					if ( playerConfig.context != null && playerConfig.recordListener != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								playerConfig.recordListener.onRecordResult(false, "");
							}
						});


					}
					recording =false;
					muxer = null;
					playerConfig.recordStats = null;

					return ;
				}
			}

			if(playerConfig.recordStats!=null) {
				playerConfig.recordStats.endTime = System.currentTimeMillis();
			}
			String messages = "VideRecord Frames:" + playerConfig.recordStats.frameCount + ",VideRecord time:" + (playerConfig.recordStats.endTime - playerConfig.recordStats.startTime);

			File file = new File(playerConfig.videoDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String localVideoUrl = "";


			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS"); // 日期时分秒
			String szTimeName = simpleDateFormat.format(date);
			if (muxer != null) {
				int nCurrentFramerate =15;
				if ( playerConfig.recordStats !=null )
				{
					nCurrentFramerate =playerConfig.recordStats.frameRate;
					// Same naming scheme as saveClip.
					String szFileName =playerConfig.filePrefix +szTimeName+ "_fps"+nCurrentFramerate +playerConfig.recordSuffix+".mp4";
					if (!TextUtils.isEmpty(playerConfig.recordName))
					{
						szFileName =playerConfig.recordName+"_fps"+nCurrentFramerate +playerConfig.recordSuffix +".mp4";
					}
					localVideoUrl = playerConfig.videoDir + szFileName;
					muxer.setFrameRate(nCurrentFramerate);
				}
				// An empty muxer returns here before finish, with no listener call and the muxer
				// still set.
				if(muxer.getSize() <=0)
				{
					return ;
				}

				// After finish the muxer is cleared, so the next recording creates a new one.
				muxer.finish(localVideoUrl);
				muxer = null;
			}
			playerConfig.recordStats = null;

			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			final File videoFile = new File(localVideoUrl);
			intent.setData(Uri.fromFile(videoFile));
			// The scan broadcast and the success callback both need a non-null context.
			if ( playerConfig.context != null ) {
				playerConfig.context.sendBroadcast(intent);

				if ( playerConfig.recordListener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							playerConfig.recordListener.onRecordResult(true, videoFile.getAbsolutePath());
						}
					});
				}
			}

			recording =false;
        }catch (Exception e) {
    		e.printStackTrace();
			// A failed finish ends this recording too, and the listener hears of it.
			recording =false;
			muxer = null;
			playerConfig.recordStats = null;
			if ( playerConfig.recordListener != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						playerConfig.recordListener.onRecordResult(false, "");
					}
				});
			}
    	}
    }



	// Writes the writer's bitmap as a JPEG when a snapshot has been requested, then clears the
	// request.
	public void saveSnapshot(){

		if ( playerConfig.isSnapshotRequested() )
    	{
    		// Returning here keeps the request set, so a later call tries again.
    		if ( preview == null || preview.getVisibility() != View.VISIBLE  )
    		{
    			return ;
    		}


    		if (writer!=null    )
    		{
    			if ( writer.bitmap == null  )
    				return ;
    		}
    		try {
				File file = new File(playerConfig.snapshotDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// A name shorter than 2 characters is replaced by filePrefix plus the timestamp
				// plus ".jpeg".
				if ( playerConfig.snapshotName.length()<2  )
				{
					Date date = new Date(System.currentTimeMillis());
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS"); // 日期时分秒
					String szTimeName = simpleDateFormat.format(date);

					String nameNew = playerConfig.snapshotDir+playerConfig.filePrefix+ szTimeName + ".jpeg";
					String imagePath =  playerConfig.snapshotDir+playerConfig.filePrefix + szTimeName + ".jpeg";
					File imageFile = new File(imagePath );
					if(!imageFile.exists()){
						imageFile.createNewFile();
					}

					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
					// JPEG quality 80 out of 100.
					writer.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();

					//将照片加入相机相册(刷新)
					Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(imageFile));
					if ( playerConfig.context != null) {
						playerConfig.context.sendBroadcast(intent);
					}
					if ( playerConfig.context != null ) {
						// A second scan request for the same file, with the Uri built from the
						// path string.
						Uri data = Uri.parse("file://" + nameNew);
						playerConfig.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
					}


					if ( playerConfig.snapshotListener != null) {
						final File imageFileInner = imageFile;
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								playerConfig.snapshotListener.onSnapshotResult(true,imageFileInner.getAbsolutePath(),writer.bitmap);
							}
						});
					}
				}
				else
				{
					// A given snapshotName is used as the full file name, with no extension added.
					String nameNew = playerConfig.snapshotDir+playerConfig.snapshotName;
					String imagePath =  playerConfig.snapshotDir+ playerConfig.snapshotName;
					File imageFile = new File(imagePath );
					if(!imageFile.exists()){
						imageFile.createNewFile();
					}

					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
					writer.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();

					//将照片加入相机相册(刷新)
					Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(imageFile));
					if ( playerConfig.context != null) {
						playerConfig.context.sendBroadcast(intent);
					}
					if ( playerConfig.context != null ) {
						Uri data = Uri.parse("file://" + nameNew);
						playerConfig.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
					}


					if ( playerConfig.snapshotListener != null) {
						final File imageFileInner = imageFile;
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								playerConfig.snapshotListener.onSnapshotResult(true,imageFileInner.getAbsolutePath(),writer.bitmap);
							}
						});
					}
				}
				// Cleared after a successful write and in both I/O failure handlers.
				playerConfig.setSnapshotRequested(false);


			} catch (FileNotFoundException e) {
				playerConfig.setSnapshotRequested(false);
				e.printStackTrace();
			} catch (IOException e) {
				playerConfig.setSnapshotRequested(false);
				e.printStackTrace();
			}
    	}
    }

	// Starts audio: sets audioRunning when audio is enabled, then starts a PlayThread, or the
	// external source's audio when one is set.
	public void connect() {

		 if(playerConfig.audioEnabled)
			playerConfig.audioRunning=true;

		if(playerConfig.getExternalSource() == null)
		{
			new PlayThread(playerConfig).start();
		}
		else
		{
			playerConfig.getExternalSource().startAudio(playerConfig);
		}
	}

	
	
	// Reads up to 10 KiB from a fixed path and returns 0 on every path, with read errors only
	// printed.
	public int testMp4Decode() throws Exception {
		File f          		= new File("/data/test.mp4");
		try (InputStream inputStream= new FileInputStream(f)) {
			ByteBuffer readBuffer 		= ByteBuffer.allocate(1024*10);
			readBuffer.position(0);
			int readLen 			= inputStream.read(readBuffer.array(), readBuffer.position(), 1024*10 );
			if(readLen > 0){
				readBuffer.position(0);
				long st = System.currentTimeMillis();
				String message ="Mpeg4Decode cost time is"+ (System.currentTimeMillis() - st);
				return 0;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;

    }
	
	// Reads the fixed file in 324-byte chunks until read returns 0 or less, discards the data and
	// returns 0; the stream is closed in finally.
	public int readG711Test() throws Exception {
		File f          		= new File("/data/g711a.data");
		int nLeng 				=324;
		InputStream inputStream= null ;
		try {
			inputStream = new FileInputStream(f);
			ByteBuffer readBuffer 		= ByteBuffer.allocate( nLeng );
			readBuffer.position(0);
			int readLen 			= inputStream.read(readBuffer.array(), readBuffer.position(), nLeng );
			
			while(readLen > 0){

				readBuffer.position(0);
				readLen = inputStream.read(readBuffer.array(), readBuffer.position(), nLeng);
			}
		
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally {
			if (inputStream != null)
				inputStream.close();
		}
		return 0;

    }

}
