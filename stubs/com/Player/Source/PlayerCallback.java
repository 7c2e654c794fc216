// Stand-in for the vendor SDK's audio start callback (PlayerConfig.startAudio / startAudioChannel).
package com.Player.Source;

public interface PlayerCallback {
    boolean onAudioStarted(int code);
}
