// Stand-in for the IoT credential SDK's IoTCredentialData.
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public String identity;
    public String iotToken;
    public long iotTokenExpireTime;
}
