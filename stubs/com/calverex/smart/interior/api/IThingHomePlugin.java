// Stand-in for the IoT home SDK's IThingHomePlugin: the home data manager and the homes of ThingCloud.
package com.calverex.smart.interior.api;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.api.IThingHomeDataManager;

public interface IThingHomePlugin {
    IThingHomeDataManager getDataInstance();

    ThingHomeSdk.Home newHomeInstance(long homeId);
}
