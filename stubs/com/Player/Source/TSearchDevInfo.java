// Stand-in for the vendor SDK's LAN search result entity (DeviceSession.searchDevices).
package com.Player.Source;

public class TSearchDevInfo {
    public String sDevId;
    public String sDevName;
    public String sIpaddr;
    public String sNetmask;
    public String sGateway;
    public String sMac;
    public int iDevPort;
    public int bIfEnableDhcp;
}
