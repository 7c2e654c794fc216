// Stand-in for the vendor SDK's device node info entity (PlayerConfig.devNodeInfo).
package com.Player.Source;

public class TDevNodeInfor {
    /** 0 = main stream, 1 = sub stream. */
    public int streamtype;
}
