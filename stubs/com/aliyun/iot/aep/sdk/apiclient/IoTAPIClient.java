// Stand-in for the IoT API client SDK's IoTAPIClient interface.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public interface IoTAPIClient {
    void send(IoTRequest request, IoTCallback callback);
}
