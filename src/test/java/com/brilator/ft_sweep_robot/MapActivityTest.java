package com.brilator.ft_sweep_robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.brilator.arouter.ali_sdk.AliLoginCallback;
import com.brilator.arouter.ali_sdk.AliServiceRef;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.model.IotDeviceDTO;
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl;
import com.brilator.ft_main.vm.HomeFragmentVm;
import com.brilator.start.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The live map of a sweep robot, opened as the home card opens it, starts a clean on the device. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Test
    public void startButtonStartsACleanOnTheRobot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.start();
        AliServiceRef.getInstance().init((AApplication) app);
        AliServiceRef.getInstance().authLogin("auth-code-1", new AliLoginCallback() {
            @Override public void onLoginSuccess() { }
            @Override public void onLoginFailed(int code, String msg) { throw new AssertionError(msg); }
        });
        IoTCloud.bind("iot-sweep-1", "a1bp8GkMOe2", "sweep-dn-1", "Hall robot", Map.of("BatteryState", 80, "WorkMode", 0));

        IotDeviceDTO robot = new IotDeviceDTO();
        robot.setIotId("iot-sweep-1");
        robot.setProductKey("a1bp8GkMOe2");
        robot.setDeviceName("sweep-dn-1");
        robot.setNickName("Hall robot");
        robot.setStatus(1);
        new HomeFragmentVm().queryDeviceProperties(robot, (code, msg) -> null);
        Screens.settle();
        GlobalData.Companion.get().setCurrentDevice(robot);
        DeviceCtrl.Companion.get().setDevice("iot-sweep-1");
        ARouter.getInstance().build("/sweep/sweepBot").withBoolean("ShowFaultPopWhenEnter", false).navigation(app);
        Activity map = Screens.next();
        List<String> shown = Screens.texts(map.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Standby") && shown.contains("80"));
        assertFalse(IoTCloud.properties("iot-sweep-1").has("StartMode"));

        Screens.click(map, "clean_start_btn");
        JSONObject sent = IoTCloud.properties("iot-sweep-1");
        assertEquals(sent.toString(), 0, sent.getJSONObject("StartMode").getInt("value"));
    }
}
