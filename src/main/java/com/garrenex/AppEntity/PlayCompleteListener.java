package com.garrenex.AppEntity;

/**
 * Told when VideoCanvasView.stopThenRun has stopped the canvas; called on the stopping worker
 * thread.
 */
public interface PlayCompleteListener {
    /**
     * Runs on the stopping worker thread, not the UI thread; post to the main looper before
     * touching views.
     */
    void onComplete(VideoCanvasView canvas);
}
