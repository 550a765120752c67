// Stand-in for HeyTap push (com.heytap.msp.push.HeytapPushManager): the OPPO push client, kept on the device.
// Push works on OPPO, realme and OnePlus devices; pause/resume is kept and the app's notifications can be cleared.
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class HeytapPushManager {
    private static Context appContext;
    private static boolean paused;

    public static void init(Context context, boolean needLog) {
        appContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        String m = Build.MANUFACTURER;
        return "oppo".equalsIgnoreCase(m) || "realme".equalsIgnoreCase(m) || "oneplus".equalsIgnoreCase(m);
    }

    /** The id a registration gives; the app asks for none, so there is none. */
    public static String getRegisterID() {
        return "";
    }

    public static String getSDKVersionName() {
        return "3.1.0";
    }

    public static void pausePush() {
        paused = true;
    }

    public static void resumePush() {
        paused = false;
    }

    /** Clears the notifications this app shows. */
    public static void clearNotifications() {
        if (appContext != null) {
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancelAll();
            }
        }
    }
}
