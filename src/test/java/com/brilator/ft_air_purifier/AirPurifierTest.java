package com.brilator.ft_air_purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_air_purifier.activity.AirPurifierActivity;
import com.brilator.ft_air_purifier.activity.AirSettingsActivity;
import com.brilator.ft_air_purifier.activity.FilterInfoActivity;
import com.brilator.ft_cat_bin.Sheet;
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

    /** The purifier's panel as its home card opens it. */
    private static Activity openPanel(String email) throws Exception {
        BackendServer.start();
        SignIn.as(email, "secret123");
        ThingCloud.bind("air-1", "air-pid", "Bedroom air", Map.of("1", true, "3", "auto", "5", 40), null);
        // what the home card does (HomeFragment)
        GlobalData.Companion.get().setCurrentAir(ThingHomeSdk.getDataInstance().getDeviceBean("air-1"));
        ARouter.getInstance().build("/air/purifier").withString("devId", "air-1").navigation(RuntimeEnvironment.getApplication());
        return Screens.next();
    }

    /** The high speed chosen on the panel reaches the purifier's mode dp. */
    @Test
    public void panelSetsTheSpeed() throws Exception {
        Activity panel = openPanel("air.owner@example.com");
        assertEquals(AirPurifierActivity.class, panel.getClass());
        assertEquals("Bedroom air", ((TextView) Screens.view(panel, "device_nickname")).getText().toString());
        Screens.click(panel, "btn_speed_high");
        Screens.report(panel);
        assertEquals("high", ThingHomeSdk.getDataInstance().getDeviceBean("air-1").dps.get("3"));
        assertTrue(Screens.view(panel, "btn_speed_high").isSelected());
    }

    /** The settings (from the panel's menu) rename the purifier; the panel shows the new name. */
    @Test
    public void settingsRename() throws Exception {
        Activity panel = openPanel("air.settings@example.com");
        shadowOf(panel).clickMenuItem(panel.getResources().getIdentifier("device_menu", "id", panel.getPackageName()));
        Activity settings = Screens.next();
        assertEquals(AirSettingsActivity.class, settings.getClass());
        Screens.click(settings, "group_device_name");
        Sheet.confirm("name_edit_text", "Nursery air");
        Screens.report(settings);
        assertTrue(Screens.texts(settings.getWindow().getDecorView()).contains("Nursery air"));
        assertEquals("Nursery air", ((TextView) Screens.view(panel, "device_nickname")).getText().toString());
    }

    /** The filter page (from the panel) shows the filter life left; its reset reaches the purifier's filter_reset dp. */
    @Test
    public void filterReset() throws Exception {
        Activity panel = openPanel("air.filter@example.com");
        Screens.click(panel, "filter_area");
        Activity filter = Screens.next();
        assertEquals(FilterInfoActivity.class, filter.getClass());
        assertEquals("40%", ((TextView) Screens.view(filter, "percent1")).getText().toString());
        Screens.click(filter, "reset_btn");
        Screens.clickDialogText(filter, "confirm");
        Screens.report(filter);
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("air-1").dps.get("11"));
    }
}
