// Stand-in for the IoT home SDK's BleScanResponse.
package com.calverex.smart.android.ble.api;

public interface BleScanResponse {
    void onResult(ScanDeviceBean bean);
}
