// Stand-in for the vendor SDK's device-tree node entity (filled from DevItemInfo by Mai329PlayNode).
package com.Player.Source;

import java.io.Serializable;

public class TFileListNode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String dwNodeId;
    public String dwParentNodeId;
    /** 0 directory, 1 DVR, 2 camera (NodeType). */
    public int iNodeType;
    public String sDevId;
    public String sNodeName;
    public int iConnMode;
    public int dwLatitude;
    public int dwLongitude;
    /** 1 = online. */
    public int ucDevState;
    public int ucIfPtz;
    public int ucIfArming;
    public int usVendorId;
    public int id_type;
    public int ucIfLongLat;
    public int iDevPopNum;
    public byte[] ucDevPopTable = new byte[64];
}
