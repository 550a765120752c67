// Stand-in for JPush/JCore (cn.jpush.android.api.JPushInterface): the push client, kept on the device. It starts only after the
// user's consent (JCollectionAuth.setAuth); then it has a registration id, a badge, the stop flag and the opened messages.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static boolean debugMode;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.jpush.core", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Starts the client: a registration id is made once, if the user consented. */
    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        if (!p.getBoolean("auth", false) || p.contains("registration_id")) {
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        p.edit().putString("registration_id", id).apply();
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void setBadgeNumber(Context context, int num) {
        prefs(context).edit().putInt("badge", num).apply();
    }

    /** Records that the message was opened, with the channel (platform) it came through. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        SharedPreferences p = prefs(context);
        Set<String> opened = new HashSet<>(p.getStringSet("opened", new HashSet<>()));
        opened.add(msgId + ":" + whichPushSDK);
        p.edit().putStringSet("opened", opened).apply();
    }
}
