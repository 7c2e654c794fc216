// Stand-in for the vendor alarm SDK: motion detection settings read from and written to the
// simulated devices (StandInCamera).
package player.sdk.core;

import android.content.Context;

import com.Player.Source.TAlarmMotionDetect;

public class PLAlarmSdk {
    private final Context context;

    public PLAlarmSdk(Context context) {
        this.context = context;
    }

    /** 0 and out filled from the device; -1 unknown device. */
    public int queryMotionDetect(int channel, String devId, TAlarmMotionDetect out) {
        StandInCamera c = StandInCamera.connect(devId);
        if (c == null || out == null) return -1;
        c.getMotion(out);
        return 0;
    }

    /** 0 stored; -1 unknown device; -2 level (1..5) or switch (0/1) out of range. */
    public int setMotionDetect(String devId, TAlarmMotionDetect in) {
        StandInCamera c = StandInCamera.connect(devId);
        if (c == null || in == null) return -1;
        return c.setMotion(in);
    }
}
