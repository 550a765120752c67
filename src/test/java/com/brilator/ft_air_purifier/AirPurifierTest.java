package com.brilator.ft_air_purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_air_purifier.activity.AirPurifierActivity;
import com.brilator.ft_cat_bin.SignIn;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.start.Screens;
import com.calverex.smart.home.sdk.ThingCloud;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AirPurifierTest {

    /** The purifier's home card opens its panel; the high speed chosen there reaches the purifier's mode dp. */
    @Test
    public void panelSetsTheSpeed() throws Exception {
        BackendServer.start();
        SignIn.as("air.owner@example.com", "secret123");
        ThingCloud.bind("air-1", "air-pid", "Bedroom air", Map.of("1", true, "3", "auto"), null);
        // what the home card does (HomeFragment)
        GlobalData.Companion.get().setCurrentAir(ThingHomeSdk.getDataInstance().getDeviceBean("air-1"));
        ARouter.getInstance().build("/air/purifier").withString("devId", "air-1").navigation(RuntimeEnvironment.getApplication());

        Activity panel = Screens.next();
        assertEquals(AirPurifierActivity.class, panel.getClass());
        assertEquals("Bedroom air", ((TextView) Screens.view(panel, "device_nickname")).getText().toString());
        Screens.click(panel, "btn_speed_high");
        Screens.report(panel);
        assertEquals("high", ThingHomeSdk.getDataInstance().getDeviceBean("air-1").dps.get("3"));
        assertTrue(Screens.view(panel, "btn_speed_high").isSelected());
    }
}
