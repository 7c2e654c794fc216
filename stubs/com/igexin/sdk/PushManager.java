// Stand-in for the Getui push SDK: only privacy consent and the client id, kept in the app's
// storage across starts; no push connection.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "push_standin", PRIVACY = "privacy", CLIENT_ID = "client_id";

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void setPrivacyPolicyStrategy(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(PRIVACY, agreed).commit();
    }

    /** Null until the privacy policy is agreed; then one id for the install, kept across starts. */
    public synchronized String getClientid(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean(PRIVACY, false)) {
            return null;
        }
        String clientId = prefs.getString(CLIENT_ID, null);
        if (clientId == null) {
            // Made locally; the real SDK receives this id from its push service.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(CLIENT_ID, clientId).commit();
        }
        return clientId;
    }
}
