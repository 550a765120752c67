package com.brilator.ft_robot_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.start.Robots;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The settings hub of the current robot: rename, find robot, do-not-disturb and unbind reach the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void renamesTheRobot() throws Exception {
        Robots.select("iot-sweep-2", "a1bp8GkMOe2", "Hall robot", Map.of("BatteryState", 60, "WorkMode", 0));
        ARouter.getInstance().build("/settings/settings").navigation(RuntimeEnvironment.getApplication());
        Activity settings = Screens.next();
        assertEquals("Hall robot", ((TextView) Screens.view(settings, "device_name_tv")).getText().toString());

        Screens.click(settings, "group_device_name");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(com.brilator.ft_common.R.id.name_edit_text)).setText("Kitchen robot");
        sheet.findViewById(com.brilator.ft_common.R.id.confirm_btn).performClick();
        Screens.settle();

        assertEquals("Kitchen robot", ((TextView) Screens.view(settings, "device_name_tv")).getText().toString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void findsSetsDoNotDisturbThenUnbindsTheRobot() throws Exception {
        Robots.select("iot-sweep-7", "a1bp8GkMOe2", "Hall robot", Map.of("BatteryState", 60, "WorkMode", 0));
        ARouter.getInstance().build("/settings/settings").navigation(RuntimeEnvironment.getApplication());
        Activity settings = Screens.next();

        Screens.click(settings, "box_call_robot");
        assertEquals(8, IoTCloud.properties("iot-sweep-7").getJSONObject("FindRobot").getInt("value"));

        Screens.click(settings, "forbid_switch");
        assertTrue(Screens.view(settings, "forbid_switch").isSelected());
        String tactics = IoTCloud.properties("iot-sweep-7").getJSONObject("TimeTactics").get("value").toString();
        assertTrue(tactics, tactics.contains("79200") && tactics.contains("28800"));

        Screens.click(settings, "delete_device");
        Screens.clickDialogText(settings, "confirm");
        assertTrue(settings.isFinishing());
        assertNull(IoTCloud.properties("iot-sweep-7"));
    }
}
