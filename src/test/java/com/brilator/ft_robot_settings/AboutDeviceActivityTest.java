package com.brilator.ft_robot_settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.start.Robots;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Settings' device info shows the network the robot reports. */
@RunWith(RobolectricTestRunner.class)
public class AboutDeviceActivityTest {
    @Test
    public void showsTheRobotsNetwork() throws Exception {
        Robots.select("iot-sweep-3", "a1bp8GkMOe2", "Hall robot",
                Map.of("BatteryState", 60, "WorkMode", 0, "WIFI_AP_BSSID", "HomeNet", "WiFI_RSSI", -52));
        ARouter.getInstance().build("/settings/settings").navigation(RuntimeEnvironment.getApplication());
        Activity settings = Screens.next();
        Screens.click(settings, "group_device_info");
        Activity about = Screens.next();

        assertEquals("HomeNet", text(about, "device_wifi"));
        assertEquals("-52", text(about, "device_rssi"));
    }

    private static String text(Activity a, String id) {
        return ((TextView) Screens.view(a, id)).getText().toString();
    }
}
