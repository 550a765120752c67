// Stand-in for the IoT home SDK's IThingOTAService.
package com.calverex.smart.sdk.api;

public interface IThingOTAService {
    void getFirmwareUpgradeInfo(IGetOtaInfoCallback callback);

    void getAutoUpgradeSwitchState(IThingDataCallback<Integer> callback);

    void changeAutoUpgradeSwitchState(int state, IResultCallback callback);
}
