// Stand-in for the vendor SDK's custom-command reply (JSON answer of custom function 66051).
package com.Player.Core.CoustomFun.Entity;

public class DevResponse {
    /** The device's JSON reply, null when the command did not reach a device. */
    public String responseJson;
    /** -1 = error, anything else = the command was delivered. */
    public int ret;

    public DevResponse() {
    }

    public DevResponse(int ret, String responseJson) {
        this.ret = ret;
        this.responseJson = responseJson;
    }
}
