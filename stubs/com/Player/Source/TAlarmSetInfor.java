// Stand-in for the vendor SDK's alarm-subscription entity (built from a cloud server alarm-settings reply).
package com.Player.Source;

import com.Player.web.response.ResponseQueryAlarmSettings;

public class TAlarmSetInfor {
    /** 1 = alarm push subscribed for the device, 0 = not. */
    public int bIfSetAlarm;

    public static TAlarmSetInfor toTAlarmSetInfor(ResponseQueryAlarmSettings.Dev e) {
        TAlarmSetInfor info = new TAlarmSetInfor();
        if (e != null) {
            info.bIfSetAlarm = e.bIfSetAlarm;
        }
        return info;
    }
}
