// Stand-in for the cloud server client's plain reply (header only).
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseCommon {
    public Header header;

    public ResponseCommon() {
    }

    public ResponseCommon(int code, String msg) {
        this.header = new Header(code, msg);
    }
}
