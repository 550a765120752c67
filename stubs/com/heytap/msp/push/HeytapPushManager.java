// Stand-in for HeyTap push (com.heytap.msp.push.HeytapPushManager): the OPPO push client, kept on the device.
// Push works on OPPO, realme and OnePlus devices; the register id is the one registration gave (none is asked for
// by the app, so it stays empty), and pause/resume and the shown notifications are kept.
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class HeytapPushManager {
    private static Context appContext;
    private static String registerId = "";
    private static boolean paused;

    public static void init(Context context, boolean needLog) {
        appContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        String m = Build.MANUFACTURER;
        return "oppo".equalsIgnoreCase(m) || "realme".equalsIgnoreCase(m) || "oneplus".equalsIgnoreCase(m);
    }

    public static String getRegisterID() {
        return registerId;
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
