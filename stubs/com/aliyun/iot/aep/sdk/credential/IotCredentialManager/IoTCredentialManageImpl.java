// Stand-in for the IoT credential SDK's IoTCredentialManageImpl: the identity and token follow the login
// session of LoginBusiness (empty when signed out).
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class IoTCredentialManageImpl {
    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();
    private IoTTokenInvalidListener tokenInvalidListener;

    public static IoTCredentialManageImpl getInstance(Application application) {
        return INSTANCE;
    }

    public void setIotTokenInvalidListener(IoTTokenInvalidListener listener) {
        tokenInvalidListener = listener;
    }

    /** The user's identity in the IoT cloud, derived from the session's auth code. */
    public String getIoTIdentity() {
        String code = LoginBusiness.getAuthCode();
        return code == null ? "" : UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString();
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
