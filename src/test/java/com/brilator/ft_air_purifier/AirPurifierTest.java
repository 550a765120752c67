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

    /** The purifier shared (settings, sharing, by account) with another user's email: that user is listed as sharing it. */
    @Test
    public void shareWithAnAccount() throws Exception {
        BackendServer.start();
        SignIn.as("air.friend@example.com", "secret123");
        Activity settings = openSettings("air.sharer@example.com");
        Screens.click(settings, "box_share_device");
        Activity sharing = Screens.next();
        Screens.click(sharing, "account_share_box");
        Activity byAccount = Screens.next();
        Screens.type(byAccount, "account_content", "air.friend@example.com");
        Screens.click(byAccount, "confirm_share");
        Screens.report(sharing);
        assertTrue(Screens.texts(sharing.getWindow().getDecorView()).contains("air.friend@example.com"));
    }

    /** Device info and firmware (from the settings) show the purifier's id and its module versions. */
    @Test
    public void deviceInfoAndFirmware() throws Exception {
        Activity settings = openSettings("air.info@example.com");
        ThingHomeSdk.getDataInstance().getDeviceBean("air-1").verSw = "2.1.0";
        Screens.click(settings, "group_device_info");
        Activity info = Screens.next();
        Screens.report(info);
        assertEquals("air-1", ((TextView) Screens.view(info, "device_virtual_id")).getText().toString());
        Screens.click(settings, "box_firmware_update");
        Activity firmware = Screens.next();
        Screens.report(firmware);
        assertTrue(((TextView) Screens.view(firmware, "current_version")).getText().toString().endsWith(" : 2.1.0"));
    }

    private static Activity openSettings(String email) throws Exception {
        Activity panel = openPanel(email);
        shadowOf(panel).clickMenuItem(panel.getResources().getIdentifier("device_menu", "id", panel.getPackageName()));
        return Screens.next();
    }
}
