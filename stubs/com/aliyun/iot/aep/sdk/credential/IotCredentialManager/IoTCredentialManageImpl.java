// Stand-in for the IoT credential SDK's IoTCredentialManageImpl: the identity (the signed-in IoTCloud account's)
// and token follow the login session of LoginBusiness (empty when signed out); when IoTCloud.expireSession() expires
// the token, the refresh fails and the token-invalid listener is told.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;


public class IoTCredentialManageImpl {
    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();
    private IoTTokenInvalidListener tokenInvalidListener;

    public static IoTCredentialManageImpl getInstance(Application application) {
        return INSTANCE;
    }

    public void setIotTokenInvalidListener(IoTTokenInvalidListener listener) {
        tokenInvalidListener = listener;
    }

    /** The SDK tells the app that its IoT token is no longer valid (IoTCloud.expireSession). */
    public void tokenInvalid() {
        if (tokenInvalidListener != null) tokenInvalidListener.onIoTTokenInvalid();
    }

    /** The user's identity in the IoT cloud: the signed-in account's. */
    public String getIoTIdentity() {
        return LoginBusiness.isLogin() ? IoTCloud.identity() : "";
    }

    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        String identity = getIoTIdentity();
        if (identity.isEmpty() || IoTCloud.sessionExpired()) {
            listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(2, "not logged in or session expired"));
            return;
        }
        IoTCredentialData data = new IoTCredentialData();
        data.iotTokenExpireTime = System.currentTimeMillis() + 72 * 3600 * 1000L;
        listener.onRefreshIoTCredentialSuccess(data);
    }
}
