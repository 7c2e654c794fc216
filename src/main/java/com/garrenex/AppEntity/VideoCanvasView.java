/*
 * Builds one video tile as a RelativeLayout and drives a PlayerConfig through live preview,
 * recorded playback, recording, snapshots, audio and device commands. startPreview or
 * startPlayerWithUrl sets the image and video folders and the connect string. Most later calls are
 * guarded by hasPlayer, which needs the player's url to be non-empty. Stop and time-keeping run on
 * short worker threads that claim the volatile busy flag under the instance lock, then post a
 * what-code to uiHandler so view changes happen on that handler's thread. Device light and ability
 * queries send JSON commands through AppState.sendCommand and report back through
 * Disposable.Callback.
 */
package com.garrenex.AppEntity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.PlayerCallback;
import com.Player.Source.PlayerEventListener;
import com.Player.Source.TDateTime;
import com.Player.Source.TDevNodeInfor;
import com.Player.web.request.ConnectInfo;
import com.Player.web.response.DevItemInfo;
import com.alibaba.fastjson.JSON;
import com.garrenex.AppEntity.Json.Mai329CanvasInfo;
import com.garrenex.AppEntity.Json.Mai329DevAbilityLevel;
import com.garrenex.AppEntity.Json.Mai329DevLight;
import com.garrenex.AppEntity.Json.Mai329ReqDevAbilityLevel;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.NativeMai329Setting;
import com.garrenex.Utils.AppInfoUtils;
import com.garrenex.Utils.AppState;
import com.garrenex.Utils.FileUtils;
import com.garrenex.Utils.LogUtils;
import com.garrenex.Utils.ViewScaler;
import com.garrenex.fragment.MediaListFragment;
import com.garrenex.android.R;
import player.sdk.core.PlayerConfig;

import java.io.File;
import java.util.Date;

/**
 * A plain holder, not a View subclass: callers add getRoot() to their own layout and call the
 * methods below to drive playback.
 */
public class VideoCanvasView {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LIVE = 2;
    public static final int STATE_PLAYBACK = 10;
    protected final static int MODE_NONE = 0;
    protected final static int MODE_PREVIEW = 1;
    protected final static int MODE_RECORD = 3;
    protected final static int MODE_PTZ = 4;
    protected final static int MODE_SNAP = 2;
    /**
     * Used by deleteFilesWithPrefix as the String.split pattern; "-" has no special regex meaning
     * outside a character class, so the split is literal.
     */
    private static final String SEPARATOR = "-";
    /**
     * Filled by setSize from the current videoView; it stays null until setSize has run.
     */
    public ViewScaler scaler;
    Handler messageHandler;
    public TDateTime startTime;
    public TDateTime endTime;
    public Mai329VideoListResult videoListResult;
    public Mai329PlayNode playNode;
    /**
     * Last reply parsed by getDevAbilityLevel, kept even when its result is -1.
     */
    private Mai329DevAbilityLevel abilityLevel;
    /**
     * Stays null until a getDevLight reply arrives, and setDevLight returns early while it is
     * null. After that it holds the parsed reply whatever its result, and setDevLight reuses it as
     * its own request.
     */
    Mai329DevLight light;
    public String title;
    /**
     * Holds the connect string exactly as the caller passed it; startPlayerWithUrl gives the
     * player a rebuilt copy instead.
     */
    public String connectParams;
    public int channelIndex;
    public int mode;
    public int state;
    private String imagePath;
    private String videoPath;
    private boolean sticky;
    public boolean loaded = false;
    public boolean sourceSet = false;
    /**
     * Reset to 0 by startPlayerWithUrl.
     */
    private int playOffset = 0;
    private boolean borderless = false;
    private boolean pending = false;
    public boolean active = false;
    /**
     * Claimed inside synchronized(this) by the worker threads, so only one stop or accumulate
     * worker runs its body at a time. startPlayback and startPlaybackRange also return early while
     * it is set.
     */
    volatile boolean busy = false;
    boolean fitScreen = false;
    /**
     * Running total that accumulatePlayTime adds the player's reading into; getElapsedTime falls
     * back to the live reading while it is 0.
     */
    long elapsedTime = 0;
    /**
     * setButtonsVisibility loops over all 8 slots, so each one must hold a button before that
     * call.
     */
    public ImageButton[] buttons = new ImageButton[8];
    Mai329CanvasInfo canvasInfo = new Mai329CanvasInfo();
    /**
     * Toggled between 1 and 0 by toggleStreamIndex, and overwritten with the player's reported
     * stream type by switchChannel.
     */
    public int streamIndex = 1;
    /**
     * Cleared each time restartLive, startPlayback or startPlaybackRange starts the player.
     */
    boolean needsRefresh = false;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so its
     * messages run there. Workers post 0, 1, 3 or 4 to it, and the get-commands deliver their
     * replies through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 is posted after restartPlayer stops the player; the frame is cleared only while
            // display is enabled.
            if (msg.what == 0) {
                if (showImage) {
                    videoView.setImageBitmap(null);
                }
            } else if (msg.what == 1) {
                restartLive();
            } else if (msg.what == 4) {
                videoView.setImageBitmap(null);
                setDisplay(showImage);
            } else if (msg.what == 3) {
                setDisplay(showImage);
                startPlayback();
            }
        }
    };
    /**
     * Volatile so the worker's reset in switchCameraChannel is seen by the next tap on another
     * thread.
     */
    volatile boolean switching = false;
    /**
     * Written only through setDisplay; uiHandler reads it to decide whether to clear or re-enable
     * the frame.
     */
    public boolean showImage = true;
    private Context context;
    private RelativeLayout root;
    private TextView stateText;
    public ImageView videoView;
    public ImageView addButton;
    public TextView recText;
    ProgressBar loadingBar;
    public PlayerConfig player;
    private LoadingDialog loadingDialog;

    /**
     * Lays out the tile: root takes the given width and height with 2px padding, a state strip
     * sits on the bottom, and a container above it stacks the video, the REC label, the spinner
     * and the add button.
     */
    public VideoCanvasView(
            int width,
            int height,
            Context context,
            boolean fitScreen
    ) {
        this.context = context;
        this.fitScreen = fitScreen;
        root = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(width, height);
        root.setLayoutParams(rootLayoutParams);
        root.setPadding(2, 2, 2, 2);

        stateText = new TextView(context);
        // The id is needed because containerParams anchors the video container ABOVE this strip by
        // that id.
        stateText.setId(R.id.canvas_state_idxeyeid329);
        stateText.setBackgroundResource(R.color.front_eyec329state_n);
        stateText.setTextColor(Color.WHITE);
        stateText.setTextSize(10);
        stateText.setText(context.getResources().getString(R.string.readyeyechar329));
        stateText.setSingleLine();
        stateText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(stateText, tparams);

        RelativeLayout videoContainer = new RelativeLayout(context);
        videoView = new ImageView(context);
        // Software layering is chosen only on API 11 to 13; see needsLayerWorkaround.
        if (this.needsLayerWorkaround()) {
            videoView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }
        // FIT_CENTER keeps the frame's aspect ratio inside the tile, while FIT_XY stretches it to
        // fill; setScreenScale uses the same mapping later.
        videoView.setScaleType(fitScreen ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.ABOVE, R.id.canvas_state_idxeyeid329);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        addButton = new ImageView(context);
        addButton.setBackground(ContextCompat.getDrawable(context, R.drawable.view_add_btn_disimg_eyec329_));
        RelativeLayout.LayoutParams addparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addparams.addRule(RelativeLayout.CENTER_IN_PARENT);

        recText = new TextView(context);
        recText.setTextColor(ColorStateList.valueOf(Color.RED));
        RelativeLayout.LayoutParams recParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        recParams.addRule(RelativeLayout.ALIGN_TOP);
        recParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        recText.setPadding(0, 2, 7, 0);
        recText.setText("●REC");
        recText.setTextSize(15);
        recText.setLayoutParams(recParams);
        // The REC label starts hidden and is shown only by toggleRecord or refreshPlaying.
        this.setRecIndicatorVisible(false);

        loadingBar = new ProgressBar(context);
        loadingBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.img_eyec329_progress_large));
        RelativeLayout.LayoutParams loadparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadparams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Children added later are drawn on top, so the add button is drawn over the spinner,
        // which is drawn over the REC label and the video.
        videoContainer.addView(videoView);
        videoContainer.addView(recText);
        videoContainer.addView(loadingBar, loadparams);
        videoContainer.addView(addButton, addparams);

        root.addView(videoContainer, containerParams);

        this.setLoadingVisible(false);

        this.player = new PlayerConfig(context);
        // Set before any play call, so every connection started later through this player has
        // auto-reconnect enabled.
        this.player.autoReconnect = true;

        loadingDialog = new LoadingDialog(context);

    }


    /**
     * Copies the player's current time into startTime's hour, minute and second, leaving its year,
     * month and day as they were. It does nothing until setTimeRange has run, when there is no
     * player or startTime, or when the player reports 0.
     */
    void syncPlayTime() {
        if (!this.hasTimeRange || !this.hasPlayer()) {
            return;
        }
        if (this.startTime == null) {
            return;
        }
        long iTime = this.player.getCurrentTime();
        if (iTime == 0)
            return;
        // The player's value is taken as seconds and turned into milliseconds: 90 becomes 90000.
        // Date's getters then read it in the default time zone.
        Date date = new Date(iTime * 1000);
        String str = "GetCurrentTime_Int" + iTime;
        startTime.iHour = date.getHours();
        startTime.iMinute = date.getMinutes();
        startTime.iSecond = date.getSeconds();

        str = "startTime.iHour :" + startTime.iHour;
    }

    /**
     * Stores the flag that uiHandler later reads for messages 0, 3 and 4, and passes it to the
     * player at once.
     */
    public void setDisplay(boolean show) {
        this.showImage = show;
        this.player.setDisplayEnabled(show);
    }


    public void setStateText(String text) {
        this.stateText.setText(text);
    }


    /**
     * The REC label is hidden at once on the caller's thread. The worker then ends recording,
     * audio and playback, folds in the play time and posts 0 to clear the frame. If busy is
     * already claimed, the worker returns and none of these stop steps run.
     */
    public void restartPlayer() throws Exception {
        setRecIndicatorVisible(false);

        new Thread() {
            public void run() {
                // Check and set happen under one lock, so two workers that start together cannot
                // both claim busy.
                synchronized (VideoCanvasView.this) {
                    if (busy) return;
                    busy = true;
                }
                if (player.isRecording()) {
                    // reloadOnResume is set each time a recording is stopped or an image is
                    // captured in this class.
                    MediaListFragment.reloadOnResume = true;
                    player.setRecording(false);
                }
                if (player.isAudioOn()) {
                    player.stopAudio();
                }
                if (!player.isStopped()) {
                    player.stop();
                }
                // Play time is folded in after stop and before busy is released, so a later
                // reading starts from the reset value.
                accumulatePlayTime();
                busy = false;
                uiHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Flips the stream index, 1 to 0 or 0 to 1, replays on the new index with display off, and
     * restarts live. Starting from 1, it plays stream 0 and returns 0.
     */
    int toggleStreamIndex() {
        if (this.streamIndex == 1) {
            this.streamIndex = 0;
        } else {
            this.streamIndex = 1;
        }
        this.player.play(this.connectParams, this.streamIndex, this.videoView);
        this.setDisplay(false);
        this.restartLive();
        return this.streamIndex;
    }

    /**
     * Same stop sequence as restartPlayer, but the listener is called on the worker thread instead
     * of through uiHandler, so any view work it does must be posted by the listener. When busy is
     * already claimed, the listener is not called.
     */
    public void stopThenRun(final PlayCompleteListener listener) {
        setRecIndicatorVisible(false);

        new Thread() {
            public void run() {
                synchronized (VideoCanvasView.this) {
                    if (busy) return;
                    busy = true;
                }
                if (player.isRecording()) {
                    MediaListFragment.reloadOnResume = true;
                    player.setRecording(false);
                }
                if (player.isAudioOn()) {
                    player.stopAudio();
                }
                if (!player.isStopped()) {
                    player.stop();
                }
                accumulatePlayTime();
                busy = false;
                listener.onComplete(VideoCanvasView.this);
            }
        }.start();
    }

    /**
     * Returns false after a toast when there is no SD card or videoPath cannot be created,
     * otherwise toggles recording and returns true. videoPath comes from startPreview or
     * startPlayerWithUrl, so one of them must have run first.
     */
    public boolean toggleRecord() throws Exception {
        if (!AppInfoUtils.isSdCardAvailable()) {
            Toast.makeText(this.context, R.string.sdcard_eyechar329unavaible, Toast.LENGTH_SHORT).show();
            return false;
        }
        // 创建保存文件夹
        if (!FileUtils.createDir(this.videoPath)) {
            Toast.makeText(this.context, R.string.snapeyechar329_fail, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (this.player.isRecording()) {
            MediaListFragment.reloadOnResume = true;
            this.player.setRecording(false);
            setRecIndicatorVisible(false);
        } else {
            // The listener is registered before recording starts. Only a successful save shows a
            // toast with the folder path.
            this.player.setRecordCallback(new PlayerEventListener() {
                public void onSaveComplete(boolean result, String msg) {
                    if (result) {
                        Toast.makeText(context, getResString(R.string.video_eyechar329save_in)
                                + videoPath, Toast.LENGTH_SHORT).show();
                    }
                }

                public void onSnapshot(boolean result, Bitmap bmp) {
                }
            });
            this.player.setRecording(true);
            this.setRecIndicatorVisible(true);
        }
        return true;
    }

    /**
     * Deletes the first file in the folder whose name, up to its first "-", equals prefix; for
     * prefix "cam1" it matches "cam1-0102.mp4" but not "cam12-0102.mp4". Names without "-" are
     * skipped, a missing folder deletes nothing, and it stops after one deletion.
     */
    void deleteFilesWithPrefix(String path, String prefix) {
        // listFiles returns null when the path is not a readable directory, which the next line
        // treats as nothing to delete.
        File f = new File(path);
        File[] flist = f.listFiles();
        if (flist == null) return;
        for (int j = 0; j < flist.length; j++) {
            File file = flist[j];
            String listFileString = "listFile:" + file.getName();
            if (file.getName().contains(SEPARATOR)) {
                String name = file.getName();
                String[] strs = name.split(SEPARATOR);
                String namePrefix = strs[0];
                if (prefix.equals(namePrefix)) {
                    file.delete();
                    break;
                }
            }
        }
    }

    /**
     * Synchronized on this, the same lock the workers use to claim busy. Each reading is added and
     * then reset, so it counts only new time: readings of 30 and then 20 give an elapsedTime of
     * 50.
     */
    public synchronized void accumulatePlayTime() {
        elapsedTime += this.player.readPlayTime();
        this.player.resetTime();
    }

    /**
     * Blocks the calling thread in 1-second sleeps and leaves only when the thread is interrupted;
     * the only return value is -1.
     */
    public int sleepUntilInterrupted() {
        try {
            while (true) {
                Thread.sleep(1000);  //让线程睡眠1000ms=1s
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Clears the title and stops recording, audio and playback on the caller's thread. Only the
     * time accumulation runs in the worker, which then posts 4 so the frame is cleared on the
     * handler's thread.
     */
    public void restartPlayback() {
        title = "";
        if (player.isRecording()) {
            MediaListFragment.reloadOnResume = true;
            player.setRecording(false);
            setRecIndicatorVisible(false);
        }
        if (player.isAudioOn()) {
            player.stopAudio();
        }
        if (!player.isStopped()) {
            player.stop();
        }
        new Thread() {
            public void run() {
                busy = true;
                accumulatePlayTime();
                busy = false;
                uiHandler.sendEmptyMessage(4);
            }
        }.start();
    }

    /**
     * Each "###" in the channel name becomes a folder level: "devA###ch1" gives snapPath +
     * "devA/ch1/". getRecordDir builds the same path, so images and recordings land in one folder.
     */
    public String getImageDir(String path) {
        String dirPath = StoragePaths.snapPath + path.replace("###", "/") + "/";
        System.out.println("图片地址：" + dirPath);
        return dirPath;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getRecordDir(String path) {
        String dirPath = StoragePaths.snapPath + path.replace("###", "/") + "/";
        System.out.println("录像地址：" + dirPath);
        return dirPath;
    }

    /**
     * Needs a prior getDevLight reply and a non-null playNode. The reused object is sent with
     * request type 1, where getDevLight sends 0. The callback gets 1 when the reply's result is 1,
     * and 0 for any other result or a transport error.
     */
    public void setDevLight(int devLight, Disposable.Callback<Integer, Integer> callback) {
        if (light == null) return;
        light.setOperation(110);
        light.setRequest_Type(1);
        light.getValue().LightType = devLight;
        light.getValue().setChannel(playNode.dev_ch_no);
        LogUtils.log("setDevLight: " + light.toString());
        // A new Handler here binds to the calling thread's Looper, unlike getDevLight and
        // getDevAbilityLevel, which pass uiHandler.
        AppState.sendCommand(player, light.toBytes(), new Handler(), new Disposable.Callback<DevResponse, Integer>() {
            @Override
            public void onSuccess(DevResponse data) {
                LogUtils.log("setDevLight:" + data.responseJson + "   " + data.ret);
                Mai329DevLight reply = JSON.parseObject(data.responseJson, Mai329DevLight.class);
                if (reply.getResult() == 1) {
                    callback.onSuccess(1);
                } else {
                    callback.onSuccess(0);
                }
            }

            @Override
            public void onError(Integer msg) {
                callback.onSuccess(0);
            }
        });
    }

    /**
     * With nothing accumulated yet it returns the live reading, so 0 plus a reading of 12 gives
     * 12. Once elapsedTime is non-zero it returns only the stored total, without the reading since
     * the last reset.
     */
    public long getElapsedTime() {
        if (elapsedTime == 0) {
            return this.player.readPlayTime();
        } else {
            return elapsedTime;
        }
    }

    /**
     * Right and bottom margins are set to minus twice the size, as setMargins also does. A 320x180
     * tile gets -640 and -360, so the tile keeps its full size when its left or top margin pushes
     * it past the parent's edge.
     */
    public void setSize(int wid, int hei) {
        this.scaler = ViewScaler.of(videoView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        params.width = wid;
        params.height = hei;
        params.rightMargin = wid * (-2);
        params.bottomMargin = hei * (-2);
        root.setLayoutParams(params);
    }


    public boolean isSourceSet() {
        return sourceSet;
    }


    public void setVisibility(int vis) {
        this.root.setVisibility(vis);
        this.videoView.setVisibility(vis);
    }


    public int getLeftMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        return params.leftMargin;
    }


    public Mai329PlayNode getPlayNode() {
        return this.playNode;
    }


    /**
     * Empty unless live. When live it reads, for example, "25fps 512kbps " followed by the
     * player's extra info.
     */
    public String getStatusText() {
        if (hasPlayer() && isLive()) {
            return player.getFps() + "fps " + player.getBitrate() + "kbps " + player.getExtraInfo();
        } else {
            return "";
        }
    }

    /**
     * Returns null when not live, otherwise fps at index 0 and bitrate at index 1, so callers must
     * check for null.
     */
    public int[] getStatusValues() {
        int[] values = new int[2];
        if (hasPlayer() && isLive()) {
            values[0] = player.getFps();
            values[1] = player.getBitrate();
        } else {
            return null;
        }
        return values;
    }


    public int getPlayOffset() {
        return this.playOffset;
    }


    public Handler getMessageHandler() {
        return messageHandler;
    }


    /**
     * True only for API levels from HONEYCOMB through HONEYCOMB_MR2, that is 11 to 13, inclusive.
     */
    public boolean needsLayerWorkaround() {
        boolean needs = false;
        try {
            int sdkVer = Build.VERSION.SDK_INT;
            if (Build.VERSION_CODES.HONEYCOMB <= sdkVer && sdkVer <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                needs = true;
            }
        } catch (NumberFormatException nfe) {
        }
        return needs;
    }


    public int getPlayerType() {
        // Falls back to TYPE_NONE whenever hasPlayer is false, whatever the player's own type
        // field holds.
        return hasPlayer() ? player.getPlayType() : PlayerConfig.TYPE_NONE;
    }

    /**
     * Prefers the stream type the player reports through devNodeInfo, and uses streamIndex only
     * when that info is missing.
     */
    public int getStreamType() {
        int streamType = this.streamIndex;
        if (player != null && player.devNodeInfo != null) {
            streamType = player.devNodeInfo.streamtype;
        }
        return streamType;
    }

    String getResString(int id) {
        return context.getString(id);
    }

    /**
     * Brings the REC label in line with the player's actual recording state and returns that
     * state.
     */
    public boolean refreshPlaying() {
        if (this.hasPlayer()) {
            boolean isRecording = this.player.isRecording();
            this.setRecIndicatorVisible(isRecording);
            return isRecording;
        }
        return false;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Set to true only by setTimeRange and never cleared here; syncPlayTime does nothing until it
     * is true.
     */
    private boolean hasTimeRange;

    /**
     * Copies all six fields into new objects, so later changes to the caller's values and
     * syncPlayTime's writes into startTime do not reach each other.
     */
    public void setTimeRange(TDateTime stime, TDateTime etime) {
        this.hasTimeRange = true;
        TDateTime startCopy = new TDateTime();
        startCopy.iDay = stime.iDay;
        startCopy.iYear = stime.iYear;
        startCopy.iHour = stime.iHour;
        startCopy.iMonth = stime.iMonth;
        startCopy.iMinute = stime.iMinute;
        startCopy.iSecond = stime.iSecond;

        TDateTime endCopy = new TDateTime();
        endCopy.iDay = etime.iDay;
        endCopy.iYear = etime.iYear;
        endCopy.iHour = etime.iHour;
        endCopy.iMonth = etime.iMonth;
        endCopy.iMinute = etime.iMinute;
        endCopy.iSecond = etime.iSecond;
        this.startTime = startCopy;
        this.endTime = endCopy;
    }


    public boolean isPlaybackMode() {
        return this.hasPlayer() && player.getPlayType() == PlayerConfig.TYPE_PLAYBACK;
    }


    public boolean isVisible() {
        return this.root.getVisibility() == View.VISIBLE;
    }


    public boolean isActive() {
        return active;
    }


    public boolean isLive() {
        return this.hasPlayer() && player.getPlayType() == PlayerConfig.TYPE_LIVE;
    }

    /**
     * The gate for most calls here: a player object alone is not enough, its url must be
     * non-empty.
     */
    public boolean hasPlayer() {
        return this.player != null && !TextUtils.isEmpty(this.player.url);
    }


    /**
     * Puts the player in live mode with auto-start off and stops any current session. It then sets
     * the folders from the channel name and plays with stream -1. Display starts disabled, and
     * sourceSet marks that a source has been given.
     */
    public void startPreview(String title, String connectParams, String channelName, boolean hicamera) {
        this.title = title;
        this.player.setLiveMode(true);
        this.player.setAutoStart(false);
        this.player.stop();
        this.sticky = false;
        this.imagePath = this.getImageDir(channelName);
        this.videoPath = this.getRecordDir(channelName);
        this.player.setImagePath(this.imagePath);
        this.player.setVideoPath(this.videoPath, "_new");
        this.connectParams = connectParams;
        this.player.play(connectParams, -1, this.videoView);
        this.setDisplay(false);
        this.sourceSet = true;
    }

    public void onStop() {
    }

    public void onPlayerEvent(int event) {
    }


    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Hiding uses GONE, and the current visibility is checked first so a repeat call changes
     * nothing.
     */
    public void setAddButtonVisible(boolean visible) {
        if (visible) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            if (addButton.getVisibility() != View.GONE)
                addButton.setVisibility(View.GONE);
        }
    }


    /**
     * Sends operation 109 with request type 0, and the reply comes back through uiHandler. The
     * callback gets the parsed object, or null when its result is -1 or parsing throws.
     */
    public void getDevAbilityLevel(Disposable.Callback<Mai329DevAbilityLevel, Integer> callback) {

        Mai329ReqDevAbilityLevel request = new Mai329ReqDevAbilityLevel();
        request.setOperation(109);
        request.setRequest_Type(0);
        LogUtils.log("getDevAbilityLevel: " + connectParams);
        AppState.sendCommand(player, request.toBytes(), uiHandler, new Disposable.Callback<DevResponse, Integer>() {

            @Override
            public void onSuccess(DevResponse data) {
                LogUtils.log("getDevAbilityLevel" + data.responseJson + "   " + data.ret);
                try {
                    abilityLevel = JSON.parseObject(data.responseJson, Mai329DevAbilityLevel.class);
                    if (abilityLevel.getResult() == -1) {
                        callback.onSuccess(null);
                    } else {
                        callback.onSuccess(abilityLevel);
                    }
                } catch (Exception e) {
                    callback.onSuccess(null);
                }

            }

            @Override
            public void onError(Integer msg) {

            }

        });

    }

    public void setRootClickListener(View.OnClickListener listener) {
        this.root.setOnClickListener(listener);
    }


    /**
     * The request carries only the channel taken from playNode, so playNode must be set first. The
     * reply is stored in light whatever its result. The callback gets it only when the result is
     * 1, and null otherwise or on error.
     */
    public void getDevLight(Disposable.Callback<Mai329DevLight, Integer> callback) {
        Mai329DevLight request = new Mai329DevLight();
        request.setOperation(110);
        request.setRequest_Type(0);
        Mai329DevLight.ValueBean v = new Mai329DevLight.ValueBean();
        v.setChannel(playNode.dev_ch_no);
        request.setValue(v);
        LogUtils.log("getDevLight: " + connectParams);
        AppState.sendCommand(player, request.toBytes(), uiHandler, new Disposable.Callback<DevResponse, Integer>() {
            @Override
            public void onSuccess(DevResponse data) {
                LogUtils.log("getDevLight:" + data.responseJson + "   " + data.ret);
                light = JSON.parseObject(data.responseJson, Mai329DevLight.class);
                if (light.getResult() == 1) {
                    callback.onSuccess(light);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(Integer msg) {
                callback.onSuccess(null);
            }
        });

    }


    /**
     * Padding becomes 0 or 1; until the first call, the tile keeps the 2px padding set by the
     * constructor.
     */
    public void setBorderless(boolean borderless) {
        this.borderless = borderless;
        if (borderless) {
            this.root.setPadding(0, 0, 0, 0);
        } else {
            this.root.setPadding(1, 1, 1, 1);
        }

    }


    public int getRootHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        return params.height;
    }


    /**
     * Switches both the tile background and the state strip colour together, blue with "h" or gray
     * with "n", so the two never mismatch.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            this.root.setBackgroundResource(R.drawable.img_eyec329_video_blue_bg);
            this.stateText.setBackgroundResource(R.color.front_eyec329state_h);
        } else {
            this.root.setBackgroundResource(R.drawable.img_eyec329_video_gray_bg);
            this.stateText.setBackgroundResource(R.color.front_eyec329state_n);
        }
    }


    public int getRootTopMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        return params.topMargin;
    }


    public void setButtonsVisibility(int vis) {
        for (int i = 0; i < 8; i++) {
            this.buttons[i].setVisibility(vis);
        }
    }


    public int getRootWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        return params.width;
    }


    /**
     * True pauses and false stops. The return is the player's stopped state after that call, and
     * it is true when there is no player.
     */
    public boolean setSticky(boolean sticky) {
        this.sticky = sticky;
        if (this.hasPlayer()) {
            if (sticky) this.player.pause();
            else this.player.stop();
            return this.player.isStopped();
        }
        return true;
    }


    /**
     * Returns -1 when not live, 0 when already on the given stream, or the player's switch result.
     */
    public int switchChannel(int stream) {
        int result = -1;
        if (this.isLive()) {
            // The stream type the player reports is read back first, so the comparison uses the
            // stream actually playing. On stream 1, asking for 1 returns 0 and makes no switch
            // call.
            this.streamIndex = this.getStreamType();
            if (this.streamIndex == stream) return 0;

            this.streamIndex = stream;

            String str = "CameraSwitchChannel:" + this.streamIndex;
            result = this.player.switchChannel(stream);
        }
        return result;
    }


    public void setActive(boolean active) {
        this.active = active;
    }


    public boolean isPlayerBusy() {
        return this.player.isBusy();
    }


    /**
     * Live tiles switch on a worker thread, and taps that come while a switch is running are
     * dropped. Tiles that are not live set the channel and restart live on the caller's thread.
     */
    public void switchCameraChannel(final int stream) {
        if (this.isLive()) {
            if (!this.switching) {
                // Set before the worker starts, so a second tap finds it.
                switching = true;
                new Thread() {
                    public void run() {
                        switchChannel(stream);
                        switching = false;
                        super.run();
                    }
                }.start();
            }
        } else {
            player.setChannel(stream);
            restartLive();
        }
    }

    public boolean isPlaying() {
        if (this.hasPlayer())
            return !this.player.isStopped();
        else
            return false;
    }


    public void setPlayNode(Mai329PlayNode node) {
        this.playNode = node;
    }


    public boolean isPending() {
        return this.pending;
    }


    public void setRootTouchListener(View.OnTouchListener touchListener) {
        this.root.setOnTouchListener(touchListener);
    }


    public boolean isBorderless() {
        return borderless;
    }


    public void setAudioEnabled(boolean enable) {
        if (this.hasPlayer()) {
            // The callback returns false and does nothing else when audio starts.
            if (enable) this.player.startAudio(new PlayerCallback() {

                @Override
                public boolean onAudioStarted(int code) {
                    return false;
                }
            });
            else this.player.stopAudio();
        }
    }

    public boolean isRecording() {
        if (this.hasPlayer()) return this.player.isRecording();
        else return false;
    }


    /**
     * Role 1 adds 30000 to the channel and role 2 adds 20000; other roles leave it as is, so
     * channel 3 with role 1 becomes 30003. The loading dialog stays up until the player's
     * onAudioStarted callback dismisses it.
     */
    public void startPptPlayback(boolean enableAudio, int channel, int role) {
        //ppt
        if (role == 1) {
            channel += 30000;
        } else if (role == 2) {
            channel += 20000;
        }
        if (this.hasPlayer()) {
            if (enableAudio) {
                loadingDialog.show();
                player.startAudioChannel(channel, true, new PlayerCallback() {
                    @Override
                    public boolean onAudioStarted(int code) {
                        loadingDialog.dismiss();
                        return false;
                    }
                });//PPT
                LogUtils.log("player.StartPPTAudio(ch); ch = " + channel);
            } else {
                player.stopAudio();
            }
        }
    }


    /**
     * Snapshots are taken only in live mode; in playback or with no player, nothing happens.
     */
    public void snapshot() {
        if (this.hasPlayer()) {
            if (isLive()) {
                this.player.takeSnapshot();
            }
        }
    }


    /**
     * Same dialog handling as startPptPlayback, with channel -1 and false as the second argument.
     */
    public void startLiveStream(boolean enableAudio) {
        if (this.hasPlayer()) {
            if (enableAudio) {
                loadingDialog.show();
                this.player.startAudioChannel(-1, false, new PlayerCallback() {
                    @Override
                    public boolean onAudioStarted(int code) {
                        loadingDialog.dismiss();
                        return false;
                    }
                });
            } else this.player.stopAudio();
        }
    }


    /**
     * Shows the spinner and hides the add button before the reset. The stream type is taken from
     * NativeMai329Setting.playFluent each time, so a change there applies on the next restart.
     */
    public void restartLive() {
        if (this.hasPlayer()) {
            this.setLoadingVisible(true);
            addButton.setVisibility(View.GONE);
            this.player.setStreamType(NativeMai329Setting.playFluent);
            this.player.resetPlayer();
            this.needsRefresh = false;
        }
    }

    /**
     * Same channel offsets and dialog handling as startPptPlayback; the only difference is false
     * instead of true as the second argument to startAudioChannel.
     */
    public void startPlaybackAudio(boolean enableAudio, int channel, int role) {
        if (role == 1) {
            channel += 30000;
        } else if (role == 2) {
            channel += 20000;
        }
        if (this.hasPlayer()) {
            if (enableAudio) {
                loadingDialog.show();
                player.startAudioChannel(channel, false, new PlayerCallback() {
                    @Override
                    public boolean onAudioStarted(int code) {
                        loadingDialog.dismiss();
                        return false;
                    }
                });//PPT
                LogUtils.log("player.StartPPTAudio(ch); ch = " + channel);
            } else {
                player.stopAudio();
            }
        }
    }


    /**
     * Plays the stored startTime to endTime range, so both must be set, through setTimeRange or
     * startPlaybackRange, before the first call. It returns at once while a worker holds busy.
     */
    public void startPlayback() {
        if (this.hasPlayer()) {
            if (busy) return;
            this.setLoadingVisible(true);
            addButton.setVisibility(View.GONE);
            String str = "PlayBack 不带参数---------->" +
                    startTime.toString()
                    + "\n" +
                    endTime.toString();
            this.player.playRecords(startTime, endTime, 0);
            this.needsRefresh = false;
        }
    }


    /**
     * Writes left and top, then the negative right and bottom margins that setSize uses. Left 100
     * and top 50 on a 320x180 tile give margins of 100, 50, -640 and -360.
     */
    public void setMargins(int left, int top) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.setMargins(left, top, params.width * (-2), params.height * (-2));
        root.setLayoutParams(params);
    }


    /**
     * Unlike setTimeRange, this keeps the caller's objects themselves, so later changes on either
     * side and syncPlayTime's writes are shared.
     */
    public void startPlaybackRange(TDateTime stime, TDateTime etime) {
        if (this.hasPlayer()) {
            if (busy) return;

            this.setLoadingVisible(true);
            addButton.setVisibility(View.GONE);
            this.startTime = stime;
            this.endTime = etime;
            String str = "PlayBack 带参数---------->" +
                    stime.toString()
                    + "\n" +
                    etime.toString();
            this.player.playRecords(stime, etime, 0);
            this.needsRefresh = false;
        }
    }


    /**
     * Visibility is changed only when it differs from the current one, so repeat calls leave the
     * spinner as it is.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            if (loadingBar.getVisibility() != View.VISIBLE) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingBar.getVisibility() != View.GONE) {
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Folds in the play time on a worker, then posts 3 so playback of the stored range restarts on
     * the handler's thread.
     */
    public void resetPlayTime() {
        new Thread() {
            public void run() {
                synchronized (VideoCanvasView.this) {
                    if (busy) return;
                    busy = true;
                }
                accumulatePlayTime();
                busy = false;
                uiHandler.sendEmptyMessage(3);
            }
        }.start();
    }

    public void setRecIndicatorVisible(boolean visible) {
        if (visible) {
            recText.setVisibility(View.VISIBLE);
        } else {
            recText.setVisibility(View.GONE);
        }
    }


    /**
     * When streamNo is not -1 the connect string is rebuilt with that stream number. The field
     * keeps the string as passed in, and only the player gets the rebuilt one.
     */
    public void startPlayerWithUrl(String title, String connectParams, String channelName, int streamNo, boolean hicamera) {
        this.title = title;
        // Live mode is turned off here, unlike in startPreview, and auto-start is left as it was.
        this.player.setLiveMode(false);
        this.player.stop();
        this.sticky = false;
        imagePath = this.getImageDir(channelName);
        videoPath = this.getRecordDir(channelName);
        this.player.setImagePath(imagePath);
        this.player.setVideoPath(videoPath, "_new");
        this.connectParams = connectParams;
        // With streamNo 0, the connect string is parsed, its stream number set to 0, and the
        // string rebuilt from the parsed parts. A streamNo of -1 passes the string through
        // unchanged.
        if (streamNo != -1) {
            ConnectInfo info = ConnectInfo.changetoConnectInfo(connectParams);
            info.DevStreamNo = streamNo;
            connectParams = DevItemInfo.toConnectParams(info.VendorId, info.DevId, info.DevIp, info.DevPort, info.DevUserName, info.DevUserPwd, 1, info.DevChNo, streamNo);
        }
        this.player.play(
                connectParams,
                streamNo,
                this.videoView
        );
        this.setDisplay(false);
        this.sourceSet = true;
        // Each new source restarts the offset at 0.
        this.playOffset = 0;


    }


    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }


    /**
     * Same busy claim as the other workers; posts 1 so restartLive runs on the handler's thread.
     */
    public void accumulateAndRestart() {
        new Thread() {
            public void run() {
                synchronized (VideoCanvasView.this) {
                    if (busy) return;
                    busy = true;
                }
                accumulatePlayTime();
                busy = false;
                uiHandler.sendEmptyMessage(1);
            }
        }.start();
    }


    public void setScreenScale(boolean isScreenScale) {
        this.videoView.setScaleType(isScreenScale ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        String str = "isScreenScale : " + isScreenScale;
    }


    /**
     * Refreshes the display only when the player type is 6.
     */
    public void stopTalk() {
        if (this.hasPlayer() && getPlayerType() == 6) {
            this.player.refreshDisplay();
        }
    }


    /**
     * Makes the same SD-card and folder checks as toggleRecord. The image path is set again before
     * the capture, and the toast appears as soon as the capture is requested.
     */
    public void saveImage() throws Exception {
        if (!AppInfoUtils.isSdCardAvailable()) {
            Toast.makeText(this.context, R.string.sdcard_eyechar329unavaible, Toast.LENGTH_SHORT).show();
            return;
        }
        // 创建保存文件夹
        if (!FileUtils.createDir(this.imagePath)) {
            Toast.makeText(this.context, R.string.snapeyechar329_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaListFragment.reloadOnResume = true;
        this.player.setImagePath(this.imagePath);
        this.player.captureImage(true);
        Toast.makeText(this.context, getResString(R.string.image_eyechar329save_in)
                + this.imagePath, Toast.LENGTH_SHORT).show();
    }


    public void setMuted(boolean mute) {
        if (mute) {
            this.player.setMute(true);
        } else {
            this.player.setMute(false);
        }
    }


    /**
     * Gives no toast or result when there is no SD card or the folder cannot be made. The record
     * path uses the player's url plus ".jpg" as the file name before the capture is requested.
     */
    public void saveVideo(String fileSavePath) throws Exception {
        if (!AppInfoUtils.isSdCardAvailable()) {
            return;
        }
        // 创建保存文件夹
        if (!FileUtils.createDir(fileSavePath))
            return;
        MediaListFragment.reloadOnResume = true;
        player.setRecordPath(fileSavePath, player.url + ".jpg");
        this.player.captureImage(true);
    }

}
