// Stand-in for the cloud server's device-tree record (one node of an account's tree).
package com.Player.web.response;

public class DevItemInfo {
    public String node_id;
    public String parent_node_id;
    /** 0 directory, 1 DVR, 2 camera. */
    public int node_type;
    public String dev_id;
    public String node_name;
    public int conn_mode;
    public double latitude;
    public double longitude;
    public int is_ptz;
    public int is_arming;
    public int vendor_id;
    public int id_type;
    /** See toConnectParams; null for directories. */
    public String conn_params;
    /** Cloud id used for the cloud-service expiry query. */
    public String umid;
    public String ip;
    public int port;

    /** Builds "VendorId=..,DevId=..,DevIp=..,DevPort=..,DevUserName=..,DevUserPwd=..,Mode=..,DevChNo=..,DevStreamNo=..". */
    public static String toConnectParams(int vendorId, String devId, String devIp, int devPort, String user, String pwd,
                                         int mode, int chNo, int streamNo) {
        return "VendorId=" + vendorId + ",DevId=" + devId + ",DevIp=" + devIp + ",DevPort=" + devPort
                + ",DevUserName=" + user + ",DevUserPwd=" + pwd + ",Mode=" + mode + ",DevChNo=" + chNo
                + ",DevStreamNo=" + streamNo;
    }
}
