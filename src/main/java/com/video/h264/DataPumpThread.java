package com.video.h264;

import android.graphics.Bitmap;

import com.Player.Source.TSourceFrame;

/**
 * Hands every frame the CaptureThread captured to VideoRecorder.writeFrame (recording) and to the
 * RecordWriter (decoding and display), then lets VideoRecorder save a requested snapshot from the
 * new picture. It ends together with its capture thread.
 */
public class DataPumpThread extends Thread {
	private final VideoRecorder recorder;
	private CaptureThread captureThread;

	public DataPumpThread(VideoRecorder recorder) {
		super("DataPumpThread");
		setDaemon(true);
		this.recorder = recorder;
	}

	public void setCaptureThread(CaptureThread captureThread) {
		this.captureThread = captureThread;
	}

	@Override
	public void run() {
		while (true) {
			TSourceFrame frame;
			try {
				// Short timeout, so the pump notices the end within about 100 ms even when no
				// frames come.
				frame = captureThread.poll(100);
			} catch (InterruptedException e) {
				break;
			}
			// Checked after the poll: a frame taken once the session is over is dropped, not
			// pumped.
			if (captureThread.isFinished()) {
				break;
			}
			if (frame == null) {
				continue;
			}
			// one bad frame must not end the pump: the capture thread would block on a full queue
			try {
				pump(frame);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void pump(TSourceFrame frame) throws Exception {
		recorder.writeFrame(frame);
		RecordWriter writer = recorder.writer;
		// Without a writer the frame is still recorded, but nothing is decoded, counted or
		// snapshotted.
		Bitmap bitmap = writer == null ? null : writer.decode(frame);
		if (bitmap != null) {
			recorder.frameCount++;
			recorder.videoWidth = bitmap.getWidth();
			recorder.videoHeight = bitmap.getHeight();
			recorder.setTimestamp(frame.iPTS);
			// The int cast keeps only the low 32 bits of a larger PTS.
			recorder.setLastTimestamp((int) frame.iPTS);
			recorder.saveSnapshot();
		}
	}
}
