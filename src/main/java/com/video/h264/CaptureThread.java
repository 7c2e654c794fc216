package com.video.h264;

import com.Player.Source.TSourceFrame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import player.sdk.core.PlayerConfig;

/**
 * Pulls the encoded frames of one play session from the player and queues them for the
 * DataPumpThread. It ends when the player reports the session over (stopped or replaced).
 */
public class CaptureThread extends Thread {
	private final PlayerConfig playerConfig;
	private final VideoRecorder recorder;
	// short: a slow pump holds the camera back instead of showing ever older pictures
	private final BlockingQueue<TSourceFrame> frames = new ArrayBlockingQueue<>(3);
	private volatile boolean finished;

	public CaptureThread(PlayerConfig playerConfig, VideoRecorder recorder) {
		super("CaptureThread");
		// Daemon, so a thread blocked in readFrame does not keep the process alive.
		setDaemon(true);
		this.playerConfig = playerConfig;
		this.recorder = recorder;
	}

	@Override
	public void run() {
		try {
			TSourceFrame frame;
			// blocks until the next frame is due; the pump drains the queue until finished is set
			while ((frame = playerConfig.readFrame(recorder)) != null) {
				// put blocks while three frames wait, so capture runs no faster than the pump.
				frames.put(frame);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Set on every exit, interruption included, so the pump always ends.
			finished = true;
		}
	}

	/** The next captured frame, or null when none arrived within timeoutMs. */
	TSourceFrame poll(long timeoutMs) throws InterruptedException {
		return frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	/** True once the session is over; frames still queued then are stale. */
	boolean isFinished() {
		return finished;
	}
}
