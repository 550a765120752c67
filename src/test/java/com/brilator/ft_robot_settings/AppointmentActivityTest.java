package com.brilator.ft_robot_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.start.Robots;
import com.brilator.start.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Settings' schedules add a daily clean to the robot's time tactics. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {
    @Test
    public void addsASchedule() throws Exception {
        Robots.select("iot-sweep-9", "a1bp8GkMOe2", "Hall robot", Map.of("BatteryState", 60, "WorkMode", 0));
        ARouter.getInstance().build("/settings/settings").navigation(RuntimeEnvironment.getApplication());
        Activity settings = Screens.next();
        Screens.click(settings, "box_add_appointment");
        Activity schedules = Screens.next();

        Screens.click(schedules, "go_to_add");
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.time_box).performClick();
        Screens.settle();
        ShadowDialog.getLatestDialog().findViewById(com.brilator.ft_common.R.id.positive_btn).performClick();
        Screens.settle();
        Toolbar bar = findToolbar(sheet.getWindow().getDecorView());
        bar.getMenu().performIdentifierAction(com.brilator.ft_resources.R.id.done, 0);
        Screens.settle();

        JSONObject tactics = new JSONObject(IoTCloud.properties("iot-sweep-9").getJSONObject("TimeTactics").getString("value"));
        JSONArray tasks = tactics.getJSONArray("value");
        assertEquals(tactics.toString(), 1, tasks.length());
        assertTrue(tasks.getJSONObject(0).getBoolean("active"));
        assertEquals(7, tasks.getJSONObject(0).getJSONArray("period").length());
    }

    private static Toolbar findToolbar(android.view.View v) {
        if (v instanceof Toolbar) return (Toolbar) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Toolbar t = findToolbar(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
