// Stand-in for the IoT home SDK's IThingHomePlugin: the home data manager.
package com.calverex.smart.interior.api;

import com.calverex.smart.home.sdk.api.IThingHomeDataManager;

public interface IThingHomePlugin {
    IThingHomeDataManager getDataInstance();
}
