package com.garrenex.Message.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.garrenex.AppEntity.Json.Mai329AlertOption;
import com.garrenex.Utils.LogUtils;

/**
 * Sends the phone's alarm-push options to the cloud server.
 */
public class MessageSender {

    // The application context, set by init; null until then.
    public static Context appContext;

    public static void init(Context context) {
        // Only the application context is held, so this static field does not keep an activity
        // alive.
        appContext = context.getApplicationContext();
    }

    /**
     * Posts the options as JSON to "/push/option/set"; the server keeps them for the account.
     */
    public static void send(Context context, Mai329AlertOption option) {
        WebSocketClient client = WebSocketClient.getInstance();
        // Without a connected client the options are not sent and the caller is not told.
        if (client == null) {
            return;
        }
        // The reply is only logged; the handler runs on the main thread.
        client.sendRequest("1.0.1", "/push/option/set", JSON.toJSONString(option), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.log("push option set: what=" + msg.what);
            }
        });
    }
}
