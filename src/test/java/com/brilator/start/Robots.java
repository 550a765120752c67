package com.brilator.start;

import android.app.Application;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.brilator.arouter.ali_sdk.AliLoginCallback;
import com.brilator.arouter.ali_sdk.AliServiceRef;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.model.IotDeviceDTO;
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl;
import com.brilator.ft_main.vm.HomeFragmentVm;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A signed-in IoT session with one bound robot, chosen on the home screen as its card does before it opens a device screen. */
public final class Robots {
    private Robots() {
    }

    /** The IoT session the app opens after its own sign-in. */
    public static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.start();
        AliServiceRef.getInstance().init((AApplication) app);
        AliServiceRef.getInstance().authLogin("auth-code-1", new AliLoginCallback() {
            @Override public void onLoginSuccess() { }
            @Override public void onLoginFailed(int code, String msg) { throw new AssertionError(msg); }
        });
    }

    public static IotDeviceDTO select(String iotId, String productKey, String nickName, Map<String, ?> properties) {
        signIn();
        IoTCloud.bind(iotId, productKey, "dn-" + iotId, nickName, properties);
        IotDeviceDTO robot = new IotDeviceDTO();
        robot.setIotId(iotId);
        robot.setProductKey(productKey);
        robot.setDeviceName("dn-" + iotId);
        robot.setNickName(nickName);
        robot.setStatus(1);
        robot.setOwned(1);
        new HomeFragmentVm().queryDeviceProperties(robot, (code, msg) -> null);
        Screens.settle();
        GlobalData.Companion.get().setCurrentDevice(robot);
        DeviceCtrl.Companion.get().setDevice(iotId);
        return robot;
    }
}
