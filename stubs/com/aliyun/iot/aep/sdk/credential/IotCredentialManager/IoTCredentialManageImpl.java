// Stand-in for the IoT credential SDK's IoTCredentialManageImpl: the identity (the signed-in IoTCloud account's)
// and token follow the login session of LoginBusiness (empty when signed out).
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

    /** The user's identity in the IoT cloud: the signed-in account's. */
    public String getIoTIdentity() {
        return LoginBusiness.isLogin() ? IoTCloud.identity() : "";
    }

    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        String identity = getIoTIdentity();
        if (identity.isEmpty()) {
            listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(2, "not logged in"));
            return;
        }
        IoTCredentialData data = new IoTCredentialData();
        data.iotTokenExpireTime = System.currentTimeMillis() + 72 * 3600 * 1000L;
        listener.onRefreshIoTCredentialSuccess(data);
    }
}
