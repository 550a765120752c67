package com.brilator.ft_robot_settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.start.Robots;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Settings' dust station sets how often the robot empties its bin. */
@RunWith(RobolectricTestRunner.class)
public class DustCollectManageActivityTest {
    @Test
    public void setsTheDustFrequency() throws Exception {
        Robots.select("iot-sweep-8", "a1bp8GkMOe2", "Hall robot", Map.of("BatteryState", 60, "WorkMode", 0, "DustFreq", 0));
        ARouter.getInstance().build("/settings/settings").navigation(RuntimeEnvironment.getApplication());
        Activity settings = Screens.next();
        Screens.click(settings, "box_dust");
        Activity dust = Screens.next();

        RecyclerView options = (RecyclerView) Screens.view(dust, "dust_collect_options");
        assertEquals(4, options.getAdapter().getItemCount());
        options.getChildAt(0).performClick();
        Screens.settle();
        assertEquals(3, IoTCloud.properties("iot-sweep-8").getJSONObject("DustFreq").getInt("value"));
    }
}
