package com.garrenex.Utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.igexin.sdk.PushManager;

/**
 * Unsubscribes this phone (push token) from one device's alarms, or from all of them with
 * setType(TYPE_ALL). The caller's handler gets what 0 on success, 1 on failure.
 */
public class AlarmCanceler {

    public static final int TYPE_DEVICE = 0;
    /**
     * Any other value than TYPE_ALL cancels the single device.
     */
    public static final int TYPE_ALL = 4;

    Context context;
    String devId;
    String token;
    Mai329PlayNode playNode;
    Handler handler;
    int type = TYPE_DEVICE;

    public AlarmCanceler(Context context, String devId, String token, Mai329PlayNode playNode, Handler handler) {
        this.context = context;
        this.devId = devId;
        this.token = token;
        this.playNode = playNode;
        this.handler = handler;
    }

    public AlarmCanceler setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Unsubscribes from the one device given to the constructor.
     */
    public void cancel() {
        WebSocketClient client = WebSocketClient.getInstance();
        if (client == null) {
            // Without a client the failure is sent at once, before cancel returns.
            handler.sendEmptyMessage(AlarmEnabler.RESULT_FAILURE);
            return;
        }
        // Arming 0: on success the play node is marked as not armed.
        client.unsubscribeAlarm(devId, token, AlarmEnabler.replyHandler(handler, playNode, 0));
    }

    /**
     * Runs the cancel chosen by setType. Cancelling all uses this phone's push client id when no
     * token was given.
     */
    public void execute() {
        if (type != TYPE_ALL) {
            cancel();
            return;
        }
        WebSocketClient client = WebSocketClient.getInstance();
        if (client == null) {
            handler.sendEmptyMessage(AlarmEnabler.RESULT_FAILURE);
            return;
        }
        String pushId = token;
        if (TextUtils.isEmpty(pushId)) {
            pushId = PushManager.getInstance().getClientid(context);
        }
        // No node is passed, so cancelling all changes no play node's arming state.
        client.unsubscribeAll(pushId, AlarmEnabler.replyHandler(handler, null, 0));
    }
}
