// Stand-in for the vendor SDK's recording statistics entity (PlayerConfig.recordStats, read by VideoRecorder).
package com.Player.Source;

public class RecordStats {
    public long startTime;
    public long endTime;
    public int frameCount;
    public long byteCount;
    public int frameRate;
}
