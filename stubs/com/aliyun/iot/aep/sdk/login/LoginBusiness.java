// Stand-in for the IoT platform login SDK's LoginBusiness: the session is set by authCodeLogin (the auth code
// the company backend issued) and cleared by logout.
package com.aliyun.iot.aep.sdk.login;

import com.aliyun.iot.aep.sdk.IoTSmart;

public class LoginBusiness {
    private static String authCode;

    public static synchronized boolean isLogin() {
        return authCode != null;
    }

    /** The auth code of the current session, or null when signed out. */
    public static synchronized String getAuthCode() {
        return authCode;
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
            callback.onLoginSuccess();
        }
    }

    public static void logout(ILogoutCallback callback) {
        synchronized (LoginBusiness.class) {
            authCode = null;
        }
        if (callback != null) callback.onLogoutSuccess();
    }
}
