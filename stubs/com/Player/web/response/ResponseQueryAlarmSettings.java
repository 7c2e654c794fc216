// Stand-in for the cloud server client's alarm-settings reply (WebSocketClient.queryAlarmSettings).
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseQueryAlarmSettings {
    public Header header;
    /** Null when the request failed. */
    public Body body;

    public static class Body {
        public Dev[] devs;
    }

    public static class Dev {
        public String dev_id;
        /** 1 = alarm push subscribed for the device, 0 = not. */
        public int bIfSetAlarm;
    }
}
