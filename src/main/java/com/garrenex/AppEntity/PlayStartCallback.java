package com.garrenex.AppEntity;

/**
 * Told when the first canvas of Mai329PlayLayout.startPlayList has started.
 */
public interface PlayStartCallback {
    /**
     * canvas is the first canvas that startPlayList started.
     */
    void onPlayStart(VideoCanvasView canvas);
}
