// Stand-in for the cloud server client's best-server reply (WebSocketClient.fetchBestServer).
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseServer {
    public Header header;
    public Data data;

    public static class Data {
        public String pay_ip;
        public int pay_port;
    }
}
