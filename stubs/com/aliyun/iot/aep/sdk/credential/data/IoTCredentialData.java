// Stand-in for the IoT credential SDK's IoTCredentialData.
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public long iotTokenExpireTime;
}
