// Stand-in for the IoT platform login SDK's LoginBusiness: the session is set by authCodeLogin (the auth code
// the company backend issued; IoTCloud signs in the account it belongs to) and cleared by logout.
package com.aliyun.iot.aep.sdk.login;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

public class LoginBusiness {
    private static String authCode;

    public static synchronized boolean isLogin() {
        return authCode != null;
    }

    public static void authCodeLogin(String code, ILoginCallback callback) {
        if (!IoTSmart.isInited()) {
            callback.onLoginFailed(-1, "IoTSmart is not initialised");
        } else if (code == null || code.isEmpty()) {
            callback.onLoginFailed(10002, "authCode is empty");
        } else {
            synchronized (LoginBusiness.class) {
                authCode = code;
            }
            IoTCloud.signIn(code);
            callback.onLoginSuccess();
        }
    }

    public static void logout(ILogoutCallback callback) {
        synchronized (LoginBusiness.class) {
            authCode = null;
        }
        IoTCloud.signOut();
        if (callback != null) callback.onLogoutSuccess();
    }
}
