/*
 * Adapts the OPPO push SDK to the JThirdPlatFormInterface contract, mostly by calling
 * HeytapPushManager directly and by delegating init and getRomType to OPushHelper.
 */
package cn.jpush.android.thirdpush.oppo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JThirdPlatFormInterface;
import cn.jpush.android.helper.Logger;

import com.heytap.msp.push.HeytapPushManager;

public class OPushManager extends JThirdPlatFormInterface {

    private static final String TAG = "OPushManager";

    @Override
    public void register(Context context, Bundle bundle) {
    }

    /**
     * Swallows the RuntimeException that OPushHelper.init throws when the vendor SDK cannot load,
     * so a missing jar only logs a line.
     */
    @Override
    public void init(Context context) {
        try {
            OPushHelper.init(context);
        } catch (Throwable e) {
            Log.i("oppo_push", "oppo push init failed");
        }
    }

    @Override
    public String getToken(Context context) {
        return HeytapPushManager.getRegisterID();
    }

    /**
     * Checks only vendor support; unlike OPushHelper.isSupported, it does not require the manifest
     * callback service.
     */
    @Override
    public boolean isSupport(Context context) {
        return HeytapPushManager.isSupportPush(context);
    }

    /**
     * Falls back to 0 if OPushHelper throws.
     */
    @Override
    public byte getRomType(Context context) {
        try {
            return OPushHelper.getRomType(context);
        } catch (Throwable e) {
        }
        return 0;
    }

    @Override
    public String getRomName() {
        return "OPPO";
    }

    @Override
    public String getAppkey(Context context) {
        return "YOUR_OPPO_APP_KEY";
    }

    @Override
    public String getAppId(Context context) {
        return "YOUR_OPPO_APP_ID";
    }

    /**
     * Errors from pausePush here and from resumePush below are logged and not rethrown.
     */
    @Override
    public void stopPush(Context context) {
        Logger.d(TAG, "stopPush");
        try {
            HeytapPushManager.pausePush();
        } catch (Throwable e) {
            Logger.ww(TAG, "stopPush error#" + e);
        }
    }

    @Override
    public void resumePush(Context context) {
        Logger.d(TAG, "resumePush");
        try {
            HeytapPushManager.resumePush();
        } catch (Throwable e) {
            Logger.ww(TAG, "resumePush error#" + e);
        }
    }

    @Override
    public void clearAllNotification(Context context) {

    }

    @Override
    public void clearNotification(Context context, int notificationId) {

    }

    /**
     * Answers true for every context without checking the stored sign.
     */
    @Override
    public boolean isNeedClearToken(Context context) {
        return true;
    }

    @Override
    public boolean needSendToMainProcess() {
        return true;
    }
}
