package com.brilator.ft_robot_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.start.Robots;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The settings hub of the current robot renames it on the cloud. */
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
}
