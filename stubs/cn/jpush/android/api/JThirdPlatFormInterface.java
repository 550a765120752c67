// Stand-in for JPush/JCore (cn.jpush.android.api.JThirdPlatFormInterface): a vendor push plugin, and the way plugins report to the client.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.helper.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class JThirdPlatFormInterface {
    public abstract void register(Context context, Bundle bundle);

    public abstract void init(Context context);

    public abstract String getToken(Context context);

    public abstract boolean isSupport(Context context);

    public abstract byte getRomType(Context context);

    public abstract String getRomName();

    public abstract String getAppkey(Context context);

    public abstract String getAppId(Context context);

    public abstract void stopPush(Context context);

    public abstract void resumePush(Context context);

    public abstract void clearAllNotification(Context context);

    public abstract void clearNotification(Context context, int notificationId);

    public abstract boolean isNeedClearToken(Context context);

    public abstract boolean needSendToMainProcess();

    /**
     * "action_register_token" keeps the vendor token of the platform (bundle token, platform);
     * "action_send_exception" logs the plugin's report (code, extra).
     */
    public static void doAction(Context context, String action, Bundle bundle) {
        if ("action_register_token".equals(action)) {
            JPushInterface.prefs(context).edit()
                    .putString("third_token_" + bundle.getByte("platform"), bundle.getString("token")).apply();
        } else if ("action_send_exception".equals(action)) {
            Logger.w("JThirdPlatForm", "plugin report " + bundle.getString("code") + " " + bundle.getString("extra"));
        }
    }

    /** MD5 of the text, in hex; null for null. */
    public static String toHash(String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
