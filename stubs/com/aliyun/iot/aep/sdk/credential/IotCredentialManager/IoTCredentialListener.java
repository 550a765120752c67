// Stand-in for the IoT credential SDK's IoTCredentialListener.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public interface IoTCredentialListener {
    void onRefreshIoTCredentialSuccess(IoTCredentialData data);

    void onRefreshIoTCredentialFailed(IoTCredentialManageError error);
}
