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

/** Settings' consumables show how much life the filter and brushes have left from the robot's usage times. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeMaterialActivityTest {
    @Test
    public void showsLifeLeft() throws Exception {
        Robots.select("iot-sweep-5", "a1bp8GkMOe2", "Hall robot",
                Map.of("BatteryState", 60, "WorkMode", 0, "FilterTime", 3000, "MainBrushTime", 9000));
        ARouter.getInstance().build("/settings/settings").navigation(RuntimeEnvironment.getApplication());
        Activity settings = Screens.next();
        Screens.click(settings, "box_consume");
        Activity consumables = Screens.next();

        assertEquals("67%", ((TextView) Screens.view(consumables, "percent1")).getText().toString());
        assertEquals("50%", ((TextView) Screens.view(consumables, "percent2")).getText().toString());
    }
}
