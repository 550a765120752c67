/*
 * Wraps the ARouter-resolved AliServiceProvider in a lazily created singleton, so callers can use
 * the SDK without depending on its module. Every method forwards to the provider. When no provider
 * was resolved, methods return false or an empty string, or do nothing.
 */
package com.brilator.arouter.ali_sdk;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.brilator.arouter.RouterMap;

public class AliServiceRef {
    public AliServiceProvider mLoginService;

    /**
     * Runs once, on the first getInstance call. A missing route, or a provider of the wrong type
     * (ClassCastException), leaves mLoginService null for all later calls.
     */
    private AliServiceRef() {
        try {
            Object obj = ARouter.getInstance().build(RouterMap.aliSDKProvider).navigation();
            if (obj != null) {
                mLoginService = (AliServiceProvider) obj;
            }
        } catch (RuntimeException exception) {
            mLoginService = null;
        }
    }


    public static AliServiceRef getInstance() {
        return ClassSingletonHolder.instance;
    }

    private static class ClassSingletonHolder {
        private final static AliServiceRef instance = new AliServiceRef();
    }

    public boolean isLogin(){
        if (mLoginService == null) {
            return false;
        }
        return mLoginService.isLogin();
    }

    public void init(AApplication app) {
        if (mLoginService == null) {
            return;
        }
        mLoginService.initSDK(app);
    }

    /**
     * With no provider the callback is never invoked, so a caller waiting on it gets neither
     * success nor failure.
     */
    public void authLogin(String authCode, AliLoginCallback callback) {
        if (mLoginService == null) {
            return;
        }
        mLoginService.authCodeLogin(authCode, callback);
    }

    public void logout() {
        if (mLoginService == null) {
            return;
        }
        mLoginService.logout();
    }

    public String getIdentityId(AApplication mICheckoutProgressPresenter) {
        if (mLoginService == null) {
            return "";
        }
        return mLoginService.getIdentityId(mICheckoutProgressPresenter);
    }
}
