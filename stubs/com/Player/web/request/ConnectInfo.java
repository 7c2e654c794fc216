// Stand-in for the vendor SDK's parsed connection parameters (the conn_params string of DevItemInfo).
package com.Player.web.request;

public class ConnectInfo {
    public int VendorId;
    public String DevId;
    public String DevIp;
    public int DevPort;
    public String DevUserName;
    public String DevUserPwd;
    public int Mode;
    public int DevChNo;
    public int DevStreamNo;

    /** Parses "Key=Value,..." pairs; missing keys keep their defaults, null gives an empty object. */
    public static ConnectInfo changetoConnectInfo(String connParams) {
        ConnectInfo info = new ConnectInfo();
        if (connParams == null) {
            return info;
        }
        for (String pair : connParams.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            switch (key) {
                case "VendorId": info.VendorId = toInt(value); break;
                case "DevId": info.DevId = value; break;
                case "DevIp": info.DevIp = value; break;
                case "DevPort": info.DevPort = toInt(value); break;
                case "DevUserName": info.DevUserName = value; break;
                case "DevUserPwd": info.DevUserPwd = value; break;
                case "Mode": info.Mode = toInt(value); break;
                case "DevChNo": info.DevChNo = toInt(value); break;
                case "DevStreamNo": info.DevStreamNo = toInt(value); break;
                default: break;
            }
        }
        return info;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
