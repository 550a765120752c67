// Stand-in for the EMAS push SDK's GcmRegister: remembers the FCM token the app hands over.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class GcmRegister {
    public static boolean isRegistered;
    private static String token;

    public static void uploadToken(Context context, String fcmToken) {
        token = fcmToken;
    }
}
