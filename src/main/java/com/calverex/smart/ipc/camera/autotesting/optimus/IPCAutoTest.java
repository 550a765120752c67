/*
 * Registers itself as the IIPCAutoTest service through the annotation and answers with a fixed
 * identifier and version string; init does nothing.
 */
package com.calverex.smart.ipc.camera.autotesting.optimus;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IIPCAutoTest.class)
/* package */ class IPCAutoTest extends AbstractOptimusManager implements IIPCAutoTest {
    @Override
    public Object identifier() {
        return "thingsmart-ipc-camera-autotest";
    }

    @Override
    public String version() {
        return "4.8.0";
    }

    @Override
    public void init(Context context) {
    }

}
