// Stand-in for the IoT home SDK's ICallInterfaceProvider.
package com.calverex.smart.call.module.api.ui;

import com.calverex.smart.call.module.api.bean.ThingCall;

public interface ICallInterfaceProvider {
    void launchUI(ThingCall call);
}
