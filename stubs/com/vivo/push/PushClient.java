// Stand-in for vivo push (com.vivo.push.PushClient): the vivo push client, kept on the device. Push works on vivo
// devices only; it turns on once initialised with the privacy statement agreed, and then has a reg id.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.vivo.push.listener.IPushQueryActionListener;

import java.util.UUID;

public class PushClient {
    /** State codes of the vivo client. */
    private static final int SUCCESS = 0;
    private static final int NOT_SUPPORTED = 101;
    private static final int NO_PRIVACY_AGREEMENT = 1002;
    private static final int NOT_TURNED_ON = 1003;

    private static PushClient instance;
    private final SharedPreferences prefs;
    private PushConfig config;

    private PushClient(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.vivo.push.client", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        int state;
        if (!isSupport()) {
            state = NOT_SUPPORTED;
        } else if (config == null || !config.agreePrivacyStatement) {
            state = NO_PRIVACY_AGREEMENT;
        } else {
            if (!prefs.contains("reg_id")) {
                prefs.edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            prefs.edit().putBoolean("on", true).apply();
            state = SUCCESS;
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (prefs.getBoolean("on", false)) {
            listener.onSuccess(prefs.getString("reg_id", ""));
        } else {
            listener.onFail(isSupport() ? NOT_TURNED_ON : NOT_SUPPORTED);
        }
    }
}
