/*
 * Declares one method that returns a presentation time as a long.
 */
package com.video.h264;

public interface TimestampSource {
	public long getPresentationTime();
}
