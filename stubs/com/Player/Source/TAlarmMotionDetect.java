// Stand-in for the vendor SDK's motion-detection entity (PLAlarmSdk query/set).
package com.Player.Source;

public class TAlarmMotionDetect {
    /** Sensitivity, 1-based. */
    public int iLevel;
    /** 1 = enabled, 0 = disabled. */
    public int bIfEnable;
}
