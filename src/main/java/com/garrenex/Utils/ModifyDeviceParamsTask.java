/*
 * Applies a new IP, mask, gateway and DHCP setting to one searched device off the UI thread. run
 * asks the session to change the device named by info.sDevId and treats a return of 0 as success.
 * Only then does it copy the new values into the shared info object and post RESULT_SUCCESS. Any
 * other return, or a null session, posts RESULT_FAILURE.
 */
package com.garrenex.Utils;

import android.os.Handler;

import player.sdk.core.DeviceSession;

/**
 * Changes a searched device's IP, mask, gateway and DHCP switch. The handler gets what 10 on
 * success (the device info then holds the new values) and 11 on failure.
 */
public class ModifyDeviceParamsTask extends Thread {

    public static final int RESULT_SUCCESS = 10;
    public static final int RESULT_FAILURE = 11;

    private final DeviceSession session;
    private final Mai329SearchDeviceInfo info;
    private final Handler handler;
    private final String ip;
    private final String mask;
    private final String gateway;
    private final boolean dhcp;

    public ModifyDeviceParamsTask(DeviceSession session, Mai329SearchDeviceInfo info, Handler handler,
                                  String ip, String mask, String gateway, boolean dhcp) {
        this.session = session;
        this.info = info;
        this.handler = handler;
        this.ip = ip;
        this.mask = mask;
        this.gateway = gateway;
        this.dhcp = dhcp;
    }

    @Override
    public void run() {
        // The session takes DHCP as an int, 1 for on and 0 for off, and the same int is stored in
        // bIfEnableDhcp.
        int dhcpFlag = dhcp ? 1 : 0;
        if (session != null && session.modifyDevParams(info.sDevId, ip, mask, gateway, dhcpFlag) == 0) {
            // info changes only after the device accepted the change, so a reader after
            // RESULT_SUCCESS sees the new values and after failure the old ones.
            info.sIpaddr_1 = ip;
            info.sNetmask_1 = mask;
            info.sGateway_1 = gateway;
            info.bIfEnableDhcp = dhcpFlag;
            handler.sendEmptyMessage(RESULT_SUCCESS);
        } else {
            handler.sendEmptyMessage(RESULT_FAILURE);
        }
    }
}
