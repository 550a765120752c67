// Stand-in for the device-center SDK's IAddDeviceListener.
package com.aliyun.alink.business.devicecenter.api.add;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface IAddDeviceListener {
    void onPreCheck(boolean success, DCErrorCode error);

    void onProvisionPrepare(int prepareType);

    void onProvisioning();

    void onProvisionStatus(ProvisionStatus status);

    void onProvisionedResult(boolean success, DeviceInfo deviceInfo, DCErrorCode error);
}
