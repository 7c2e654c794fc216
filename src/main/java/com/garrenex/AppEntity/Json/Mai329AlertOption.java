package com.garrenex.AppEntity.Json;

/**
 * The phone's alarm-push options, kept by AlarmStateChecker and sent to the server by
 * MessageSender. Flags are 0 = off, 1 = on.
 */
public class Mai329AlertOption {

    // do not disturb (no alarm pushes)
    public int ckwurao = 0;
    // alarm pushes ring with a voice
    public int ckVioce = 1;
}
