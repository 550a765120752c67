package com.brilator.ft_sweep_robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.ft_sweep_robot.d1_pro.D1ProMapActivity;
import com.brilator.start.Robots;
import com.brilator.start.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The map screen of a D1 Pro robot, opened as its home card opens it, starts a free clean. */
@RunWith(RobolectricTestRunner.class)
public class D1ProMapActivityTest {
    @Test
    public void startButtonStartsAFreeClean() throws Exception {
        Robots.select("iot-d1pro-1", "a1DGL4njNbi", "Upstairs robot", Map.of("BatteryState", 90, "WorkMode", 0));
        ARouter.getInstance().build("/sweep/D1ProBot").withBoolean("ShowFaultPopWhenEnter", false)
                .navigation(RuntimeEnvironment.getApplication());
        Activity map = Screens.next();
        assertTrue(map instanceof D1ProMapActivity);

        Screens.click(map, "clean_start_btn");
        JSONObject sent = IoTCloud.properties("iot-d1pro-1");
        assertEquals(sent.toString(), 1, sent.getJSONObject("FastExploration").getInt("value"));
        assertEquals(6, sent.getJSONObject("StartMode").getInt("value"));
    }
}
