// Stand-in for the cloud server client's reply header.
package com.Player.web.websocket;

public class Header {
    /** 200 = OK, anything else = error. */
    public int code;
    public String msg;

    public Header() {
    }

    public Header(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
