package com.brilator.ft_sweep_robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.ft_common.activity.WorkState;
import com.brilator.ft_resources.R;
import com.brilator.start.Robots;
import com.brilator.start.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The live map of a sweep robot, opened as the home card opens it: start, pause, dock and the clean parameters reach the device. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Test
    public void startButtonStartsACleanOnTheRobot() throws Exception {
        Robots.select("iot-sweep-1", "a1bp8GkMOe2", "Hall robot", Map.of("BatteryState", 80, "WorkMode", 0));
        ARouter.getInstance().build("/sweep/sweepBot").withBoolean("ShowFaultPopWhenEnter", false)
                .navigation(RuntimeEnvironment.getApplication());
        Activity map = Screens.next();
        List<String> shown = Screens.texts(map.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Standby") && shown.contains("80"));
        assertFalse(IoTCloud.properties("iot-sweep-1").has("StartMode"));

        Screens.click(map, "clean_start_btn");
        JSONObject sent = IoTCloud.properties("iot-sweep-1");
        assertEquals(sent.toString(), 0, sent.getJSONObject("StartMode").getInt("value"));
    }

    @Test
    public void pausesAndDocksACleaningRobot() throws Exception {
        Robots.select("iot-sweep-4", "a1bp8GkMOe2", "Hall robot", Map.of("BatteryState", 70, "WorkMode", 2));
        ARouter.getInstance().build("/sweep/sweepBot").navigation(RuntimeEnvironment.getApplication());
        Activity map = Screens.next();

        Screens.click(map, "clean_start_btn");
        assertEquals(1, IoTCloud.properties("iot-sweep-4").getJSONObject("PauseSwitch").getInt("value"));

        Screens.click(map, "back_charge_box");
        Screens.clickDialogText(map, "confirm");
        assertEquals(WorkState.BackCharging.getRawValue(), IoTCloud.properties("iot-sweep-4").getJSONObject("WorkMode").getInt("value"));
    }

    @Test
    public void customParametersSetTheSuction() throws Exception {
        Robots.select("iot-sweep-6", "a1bp8GkMOe2", "Hall robot", Map.of("BatteryState", 70, "WorkMode", 0, "WindPower", 1));
        ARouter.getInstance().build("/sweep/sweepBot").navigation(RuntimeEnvironment.getApplication());
        Activity map = Screens.next();

        Screens.click(map, "custom_box");
        ShadowDialog.getLatestDialog().findViewById(R.id.suction_level_high).performClick();
        Screens.settle();
        assertEquals(3, IoTCloud.properties("iot-sweep-6").getJSONObject("WindPower").getInt("value"));
    }
}
