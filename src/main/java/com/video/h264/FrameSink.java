package com.video.h264;

import android.graphics.Bitmap;

/**
 * Receives every picture RecordWriter decodes (set through VideoRecorder.setFrameCallback).
 * Called on the decoding thread, not the UI thread.
 */
public interface FrameSink {
	/**
	 * Called synchronously; the next frame waits until this returns.
	 */
	void onFrame(Bitmap frame, long pts);
}
