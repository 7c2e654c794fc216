package com.garrenex.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.Mai329PlayNode;

/**
 * Subscribes this phone (push token) to a device's alarms on the cloud server.
 * The caller's handler gets what 0 on success, 1 on failure.
 */
public class AlarmEnabler {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;

    Context context;
    String devId;
    String token;
    Mai329PlayNode playNode;
    Handler handler;

    public AlarmEnabler(Context context, String devId, String token, Mai329PlayNode playNode, Handler handler) {
        this.context = context;
        this.devId = devId;
        this.token = token;
        this.playNode = playNode;
        this.handler = handler;
    }

    public void enable() {
        WebSocketClient client = WebSocketClient.getInstance();
        if (client == null) {
            handler.sendEmptyMessage(RESULT_FAILURE);
            return;
        }
        // Arming 1: on success the play node is marked as armed.
        client.subscribeAlarm(devId, token, replyHandler(handler, playNode, 1));
    }

    /**
     * Turns the server's ResponseCommon (code 200 = ok) into what 0 / 1 on target. On success the
     * play node (when given) takes the new arming state.
     */
    static Handler replyHandler(final Handler target, final Mai329PlayNode node, final int arming) {
        // Runs on the target's looper, so the node update and the reply happen on the caller's
        // thread.
        return new Handler(target.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other object, null included, counts as a failure.
                ResponseCommon response = msg.obj instanceof ResponseCommon ? (ResponseCommon) msg.obj : null;
                boolean ok = response != null && response.header != null && response.header.code == 200;
                if (ok && node != null && node.node != null) {
                    node.node.ucIfArming = arming;
                }
                // The incoming what is ignored; only the header code decides.
                target.sendEmptyMessage(ok ? RESULT_SUCCESS : RESULT_FAILURE);
            }
        };
    }
}
