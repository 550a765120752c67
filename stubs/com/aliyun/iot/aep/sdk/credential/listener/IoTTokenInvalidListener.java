// Stand-in for the IoT credential SDK's IoTTokenInvalidListener.
package com.aliyun.iot.aep.sdk.credential.listener;

public interface IoTTokenInvalidListener {
    void onIoTTokenInvalid();
}
