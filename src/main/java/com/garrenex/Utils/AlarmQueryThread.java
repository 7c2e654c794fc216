package com.garrenex.Utils;

import android.os.Handler;
import android.os.Message;

import player.sdk.core.DeviceSession;

import com.Player.Source.TAlarmSetInfor;

/**
 * 获取警告数据
 */
public class AlarmQueryThread extends Thread {
    // set alarm is ready message
    int MSG_ALARM_SET = 1;
    int MSG_ALARM_UNSET = 2;
    // device Id.
    String devId;
    // receives the query result.
    Handler handler;
    private TAlarmSetInfor alarmInfo;
    DeviceSession session;

    public AlarmQueryThread(String devId, DeviceSession session, Handler handler) {
        this.devId = devId;
        this.handler = handler;
        this.session = session;
    }

    /**
     * Query the alarm settings once and report them to handler. A null result sends no message, so
     * the receiver gets nothing at all on failure.
     */
    @Override
    public void run() {
        // Query the alarm settings of the device.
        alarmInfo = NodeUtils.queryAlarmInfo(session, devId);
        if (alarmInfo != null) {
            // bIfSetAlarm == 1 sends what=1; any other value sends what=2. The TAlarmSetInfor is
            // passed as obj.
            if (alarmInfo.bIfSetAlarm == 1) {
                // Send alarm set message.
                handler.sendMessage(Message.obtain(handler, MSG_ALARM_SET, alarmInfo));
            } else {
                handler.sendMessage(Message.obtain(handler, MSG_ALARM_UNSET, alarmInfo));
            }
        }
    }
}
