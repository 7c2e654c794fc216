// Stand-in for the vendor SDK's device info entity (DeviceSession.getDevInfo).
package com.Player.Source;

public class DevInfo {
    /** Firmware version number; below 536 the device talks without an ability query. */
    public int usDevVerNo;
}
