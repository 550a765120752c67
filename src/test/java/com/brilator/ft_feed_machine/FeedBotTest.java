package com.brilator.ft_feed_machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_cat_bin.SignIn;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_feed_machine.activity.FeedBotActivity;
import com.brilator.ft_feed_machine.activity.FeedBotSettings;
import com.brilator.ft_feed_machine.activity.SdCardManage;
import com.brilator.start.Screens;
import com.calverex.smart.home.sdk.ThingCloud;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedBotTest {

    /** The feeder's home as its home card opens it. */
    private static Activity openHome(String email) throws Exception {
        BackendServer.start();
        SignIn.as(email, "secret123");
        ThingCloud.bind("feed-1", "feeder-pid", "Kitchen feeder", Map.of("233", "2", "110", 1),
                Map.of("feed_publish", "237", "basic_indicator", "101", "schedule", "236", "sd_format", "111"));
        // what the home card does (HomeFragment)
        GlobalData.Companion.get().setCurrentFeedBot(ThingHomeSdk.getDataInstance().getDeviceBean("feed-1"));
        ARouter.getInstance().build("/feedBot/p1").withString("devId", "feed-1").navigation(RuntimeEnvironment.getApplication());
        return Screens.next();
    }

    /** Three portions fed from the feeder's home reach the feeder's feed_publish dp and show in its feed records. */
    @Test
    public void feedNowIsRecorded() throws Exception {
        Activity home = openHome("feeder.owner@example.com");
        assertEquals(FeedBotActivity.class, home.getClass());
        assertEquals("Kitchen feeder", ((TextView) Screens.view(home, "device_nickname")).getText().toString());
        Screens.click(home, "add_btn");
        Screens.click(home, "add_btn");
        Screens.click(home, "feed_btn");
        Screens.report(home);
        assertEquals("3", ((TextView) Screens.view(home, "num_tv")).getText().toString());
        assertEquals(3, ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").dps.get("237"));

        shadowOf(home).clickMenuItem(home.getResources().getIdentifier("device_menu", "id", home.getPackageName()));
        Activity settings = Screens.next();
        Screens.click(settings, "box_feed_records");
        Activity records = Screens.next();
        Screens.report(records);
        String portions = "3" + records.getString(records.getResources().getIdentifier("feed_unit", "string", records.getPackageName()));
        assertTrue(Screens.texts(Screens.view(records, "feed_records_list")).contains(portions));
    }

    /** The settings (from the home's menu) switch the feeder's indicator light on. */
    @Test
    public void settingsSwitchTheIndicator() throws Exception {
        Activity home = openHome("feeder.settings@example.com");
        shadowOf(home).clickMenuItem(home.getResources().getIdentifier("device_menu", "id", home.getPackageName()));
        Activity settings = Screens.next();
        assertEquals(FeedBotSettings.class, settings.getClass());
        Screens.click(settings, "indicator_switch");
        Screens.report(settings);
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").dps.get("101"));
        assertTrue(Screens.view(settings, "indicator_switch").isSelected());
    }

    /** A feeding plan added from the settings' plan list goes to the feeder's schedule and is listed. */
    @Test
    public void addFeedingPlan() throws Exception {
        Activity home = openHome("feeder.plans@example.com");
        shadowOf(home).clickMenuItem(home.getResources().getIdentifier("device_menu", "id", home.getPackageName()));
        Activity settings = Screens.next();
        Screens.click(settings, "box_add_appointment");
        Activity plans = Screens.next();
        Screens.click(plans, "add_plan");
        Activity add = Screens.next();
        shadowOf(add).clickMenuItem(add.getResources().getIdentifier("done", "id", add.getPackageName()));
        Screens.settle();
        assertTrue(add.isFinishing());
        Screens.report(plans);
        String schedule = (String) ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").dps.get("236");
        assertEquals(15, schedule.length());
        assertEquals(View.GONE, Screens.view(plans, "empty_holder").getVisibility());
    }

    /** The feeder shared (settings, sharing, by account) with another user's email: that user is listed as sharing it. */
    @Test
    public void shareWithAnAccount() throws Exception {
        BackendServer.start();
        SignIn.as("feeder.friend@example.com", "secret123");
        Activity home = openHome("feeder.sharer@example.com");
        shadowOf(home).clickMenuItem(home.getResources().getIdentifier("device_menu", "id", home.getPackageName()));
        Activity settings = Screens.next();
        Screens.click(settings, "box_share_device");
        Activity sharing = Screens.next();
        Screens.click(sharing, "account_share_box");
        Activity byAccount = Screens.next();
        Screens.type(byAccount, "account_content", "feeder.friend@example.com");
        Screens.click(byAccount, "confirm_share");
        Screens.report(sharing);
        assertTrue(Screens.texts(sharing.getWindow().getDecorView()).contains("feeder.friend@example.com"));
    }

    /** The SD card page (from the settings) shows the card ready; formatting it reaches the feeder's sd_format dp. */
    @Test
    public void formatSdCard() throws Exception {
        Activity home = openHome("feeder.sdcard@example.com");
        shadowOf(home).clickMenuItem(home.getResources().getIdentifier("device_menu", "id", home.getPackageName()));
        Activity settings = Screens.next();
        Screens.click(settings, "box_sdcard");
        Activity sdCard = Screens.next();
        assertEquals(SdCardManage.class, sdCard.getClass());
        String ready = sdCard.getString(sdCard.getResources().getIdentifier("sdcard_exist", "string", sdCard.getPackageName()));
        assertEquals(ready, ((TextView) Screens.view(sdCard, "status")).getText().toString());
        Screens.click(sdCard, "format_sdcard");
        Screens.clickDialogText(sdCard, "confirm");
        Screens.report(sdCard);
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").dps.get("111"));
    }

    /** Device info and firmware (from the settings) show the feeder's id and its module versions. */
    @Test
    public void deviceInfoAndFirmware() throws Exception {
        Activity home = openHome("feeder.info@example.com");
        ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").verSw = "1.0.7";
        shadowOf(home).clickMenuItem(home.getResources().getIdentifier("device_menu", "id", home.getPackageName()));
        Activity settings = Screens.next();
        Screens.click(settings, "box_device_info");
        Activity info = Screens.next();
        Screens.report(info);
        assertEquals("feed-1", ((TextView) Screens.view(info, "device_virtual_id")).getText().toString());
        Screens.click(settings, "box_firmware_update");
        Activity firmware = Screens.next();
        Screens.report(firmware);
        assertTrue(((TextView) Screens.view(firmware, "current_version")).getText().toString().endsWith(" : 1.0.7"));
    }
}
