package com.garrenex.AppEntity;

/**
 * Mai329PlayLayout's reports about its canvases, on the UI thread.
 */
public interface PlayStateCallback {
    /**
     * playState: 0 ready, 1 connecting, 2 playing, 3 fail, 4 stopped, 10 buffering, -101 user
     * error, -102 password error, -111 access refused. stateText is its text, streamInfo the
     * stream info (fps, bitrate, size) while playing.
     */
    void onStateChanged(int canvasIndex, int playState, String stateText, String streamInfo, int showHeight);

    /**
     * Each onXChanged reports the new value for one canvas. They run on the UI thread, like
     * onStateChanged.
     */
    void onRecordChanged(int canvasIndex, boolean isRecording);

    void onSizeChanged(int canvasIndex, int showHeight);

    void onPlayChanged(int canvasIndex, boolean isPlaying);

    void onShowChanged(int canvasIndex, boolean isShow);

    void onSoundChanged(int canvasIndex, boolean isMute);

    void onCheckChanged(int index, boolean isChecked);
}
