// Stand-in for the Getui push SDK: only privacy consent and the client id; no push connection.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean privacyAgreed;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPrivacyPolicyStrategy(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    /** Null until the privacy policy is agreed; then one id for the life of the process. */
    public synchronized String getClientid(Context context) {
        if (!privacyAgreed) {
            return null;
        }
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        return clientId;
    }
}
