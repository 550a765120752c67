/*
 * Wraps the JPush SDK in a lazily created singleton that holds no state. initSDK grants consent on
 * the calling thread and then performs the SDK setup on the TP pool, so setup finishes
 * asynchronously after initSDK returns. When the system locale's country is not CN, initSDK also
 * passes the "us" country code to JCore. Notification clicks are delegated to PushMsgHandler.
 */
package com.brilator.ft_common.jpush;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.brilator.ft_common.app.LangUtils;
import com.brilator.ft_common.app.TP;

public class JPushServiceRef {
    private JPushServiceRef() {

    }

    public static JPushServiceRef getInstance() {
        return ClassSingletonHolder.instance;
    }

    /**
     * The holder class creates the instance on first use of getInstance, with class loading
     * guarding against concurrent creation.
     */
    private static class ClassSingletonHolder {
        private static final JPushServiceRef instance = new JPushServiceRef();
    }

    public void initSDK(Application application, boolean wakeEnable) {
        // Consent is set synchronously here; the pooled task below sets it again to true.
        setUserAgree(application, true);

        // 尽快设置推送权限
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool, so this happens after the synchronous consent above and
                // repeats it.
                JCollectionAuth.setAuth(application, true);

                // These settings are applied before JPushInterface.init so that init picks them
                // up.
                JPushInterface.setDebugMode(false);
                JCoreInterface.setWakeEnable(application, wakeEnable);
                JCoreInterface.setImLBSEnable(application, false);
                JPushInterface.init(application);
            }
        });

        // A locale without a country gives an empty string here, which is not "CN", so the
        // override is applied.
        if (!LangUtils.getSystemLocale().getCountry().equals("CN")) {
            JCoreInterface.testCountryCode(application, "us");
        }
    }

    public String getRegistrationId(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    public void setUserAgree(Application application, boolean isUserAgree) {
        JCollectionAuth.setAuth(application, isUserAgree);
    }

    public void handleOpenClick(Context context, Intent intent) {
        PushMsgHandler.handleOpenClick(context, intent);
    }
}
