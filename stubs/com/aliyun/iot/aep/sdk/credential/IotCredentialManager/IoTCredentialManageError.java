// Stand-in for the IoT credential SDK's IoTCredentialManageError.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

public class IoTCredentialManageError {
    public int errorCode;
    public Object detail;

    public IoTCredentialManageError(int errorCode, Object detail) {
        this.errorCode = errorCode;
        this.detail = detail;
    }
}
