// Stand-in for the IoT API client SDK's IoTAPIClientFactory.
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientFactory {
    public IoTAPIClientImpl getClient() {
        return IoTAPIClientImpl.getInstance();
    }
}
