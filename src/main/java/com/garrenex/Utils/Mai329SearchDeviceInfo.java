package com.garrenex.Utils;

import java.io.Serializable;

/**
 * A device found by the LAN search, with the network settings the modify screens edit.
 */
public class Mai329SearchDeviceInfo implements Serializable {

    public String mf329sDevId;
    public String mf329sDevName;
    public String mf329sIpaddr_1;
    public String mf329sNetmask_1;
    public String mf329sGateway_1;
    public int mf329iDevPort;
    // 1 = the device takes its address by DHCP
    public int mf329bIfEnableDhcp;

    public String getmf329sDevName() {
        return mf329sDevName;
    }
}
