package com.garrenex;

/**
 * Plays a local recording whose name contains "_new" (MediaListFragment.openVideo sends those
 * here); the same player screen as VideoMai329Playback. "fileName" is the full path.
 */
public class VideoPlayMai329back2 extends VideoMai329Playback {
}
