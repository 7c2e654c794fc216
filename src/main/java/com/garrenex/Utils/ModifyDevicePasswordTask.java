/*
 * Changes a searched device's password off the UI thread. run passes info.sDevId with the old and
 * new password to the session. It posts ModifyDeviceParamsTask's RESULT_SUCCESS on a return of 0
 * and RESULT_FAILURE otherwise, so one handler can serve both tasks.
 */
package com.garrenex.Utils;

import android.os.Handler;

import player.sdk.core.DeviceSession;

/**
 * Changes a searched device's password; the old one must match. The handler gets what 10 on
 * success and 11 on failure.
 */
public class ModifyDevicePasswordTask extends Thread {

    private final DeviceSession session;
    private final Mai329SearchDeviceInfo info;
    private final Handler handler;
    private final String oldPassword;
    private final String newPassword;

    public ModifyDevicePasswordTask(DeviceSession session, Mai329SearchDeviceInfo info, Handler handler,
                                    String oldPassword, String newPassword) {
        this.session = session;
        this.info = info;
        this.handler = handler;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        // A null session counts as failure without contacting the device, and unlike the params
        // task nothing in info is changed on success.
        if (session != null && session.modifyDevPassword(info.sDevId, oldPassword, newPassword) == 0) {
            handler.sendEmptyMessage(ModifyDeviceParamsTask.RESULT_SUCCESS);
        } else {
            handler.sendEmptyMessage(ModifyDeviceParamsTask.RESULT_FAILURE);
        }
    }
}
