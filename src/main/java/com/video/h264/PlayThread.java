package com.video.h264;

import player.sdk.core.PlayerConfig;

/**
 * Audio side of a play session (started by VideoRecorder.connect). It keeps running while
 * playerConfig.audioRunning is set and then sets audioStopped, which VideoRecorder.waitForStop
 * waits for; when audio was never enabled it ends at once. The stand-in cameras send no sound,
 * so there is nothing to hand to an AudioTrack.
 */
public class PlayThread extends Thread {
	private final PlayerConfig playerConfig;

	public PlayThread(PlayerConfig playerConfig) {
		super("PlayThread");
		setDaemon(true);
		this.playerConfig = playerConfig;
	}

	@Override
	public void run() {
		try {
			while (playerConfig.audioRunning) {
				// Polls every 20 ms, so audioStopped follows within about 20 ms of audioRunning
				// clearing.
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Set in finally so waitForStop is released even on interruption.
			playerConfig.audioStopped = true;
		}
	}
}
