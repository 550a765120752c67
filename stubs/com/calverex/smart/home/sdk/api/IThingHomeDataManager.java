// Stand-in for the IoT home SDK's IThingHomeDataManager: the home data the app holds (devices by id, cached homes).
package com.calverex.smart.home.sdk.api;

import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;

public interface IThingHomeDataManager {
    DeviceBean getDeviceBean(String devId);

    HomeBean getHomeBean(long homeId);
}
