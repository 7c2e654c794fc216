package com.garrenex.Utils;

import java.io.Serializable;

/**
 * A device found by the LAN search, with the network settings the modify screens edit.
 */
public class Mai329SearchDeviceInfo implements Serializable {

    public String sDevId;
    public String sDevName;
    public String sIpaddr_1;
    public String sNetmask_1;
    public String sGateway_1;
    /**
     * sDevId is the key every modify task sends; the address fields are rewritten after a success.
     */
    public int iDevPort;
    // 1 = the device takes its address by DHCP
    public int bIfEnableDhcp;

    public String getSDevName() {
        return sDevName;
    }
}
