/*
 * Contract for the Alibaba IoT SDK service resolved through ARouter: SDK setup, auth-code login
 * and logout, login state and identity lookup.
 */
package com.brilator.arouter.ali_sdk;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.aliyun.iot.aep.sdk.framework.AApplication;

public interface AliServiceProvider extends IProvider {
    void initSDK(AApplication app);

    void authCodeLogin(String authCode, AliLoginCallback callback);

    void logout();

    String getIdentityId(AApplication application);

    boolean isLogin();
}
