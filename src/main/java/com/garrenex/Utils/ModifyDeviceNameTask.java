package com.garrenex.Utils;

import android.os.Handler;

import player.sdk.core.DeviceSession;

/**
 * Renames a searched device. The handler gets what 10 on success (the device info then holds the
 * new name) and 11 on failure.
 */
public class ModifyDeviceNameTask extends Thread {

    private final DeviceSession session;
    private final Mai329SearchDeviceInfo info;
    private final Handler handler;
    private final String name;

    public ModifyDeviceNameTask(DeviceSession session, Mai329SearchDeviceInfo info, Handler handler, String name) {
        this.session = session;
        this.info = info;
        this.handler = handler;
        this.name = name;
    }

    @Override
    public void run() {
        // A null session counts as failure. The cached name changes only after the device returns
        // 0, so a failed rename leaves the old name in info.
        if (session != null && session.modifyDevName(info.sDevId, name) == 0) {
            info.sDevName = name;
            // The result codes are shared with the other modify tasks.
            handler.sendEmptyMessage(ModifyDeviceParamsTask.RESULT_SUCCESS);
        } else {
            handler.sendEmptyMessage(ModifyDeviceParamsTask.RESULT_FAILURE);
        }
    }
}
