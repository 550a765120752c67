// Stand-in for Honor push (com.hihonor.push.sdk.HonorPushClient): the Honor push client, kept on the device.
// Push works on Honor devices; after init the client has a token.
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class HonorPushClient {
    /** Error codes of the Honor client. */
    private static final int NOT_INITIALIZED = 8001;
    private static final int NOT_SUPPORTED = 8002;

    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private SharedPreferences prefs;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInitEnabled) {
        prefs = context.getApplicationContext().getSharedPreferences("com.hihonor.push.client", Context.MODE_PRIVATE);
    }

    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (prefs == null) {
            callback.onFailure(NOT_INITIALIZED, "not initialized");
        } else if (!"honor".equalsIgnoreCase(Build.MANUFACTURER)) {
            callback.onFailure(NOT_SUPPORTED, "device not supported");
        } else {
            if (!prefs.contains("token")) {
                prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            callback.onSuccess(prefs.getString("token", ""));
        }
    }
}
