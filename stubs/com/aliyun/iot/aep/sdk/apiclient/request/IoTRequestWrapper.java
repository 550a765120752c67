// Stand-in for the IoT API client SDK's IoTRequestWrapper (the raw form of a request given to trackers).
package com.aliyun.iot.aep.sdk.apiclient.request;

public class IoTRequestWrapper {
    public IoTRequest request;
}
