package com.brilator.ft_feed_machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilator.ft_feed_machine.activity.FeedBotActivity;
import com.brilator.ft_feed_machine.activity.FeedBotSettings;
import com.brilator.ft_feed_machine.activity.SdCardManage;
import com.brilator.ft_feed_machine.ptz_control.CameraPanelActivity;
import com.brilator.ft_feed_machine.ptz_control.CameraVideoCallActivity;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.start.Screens;
import com.calverex.smart.home.sdk.ThingCameraP2P;
import com.calverex.smart.home.sdk.ThingCloud;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.ipc.camera.autotesting.activity.AutoCameraTestingProgramListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBotTest {
    /** The feeder's product (the home card tells feeders apart by it) and its dp codes. */
    public static final String FEEDER = "viumgfqe6mnaabtp";
    public static final Map<String, String> CODES = Map.of("basic_indicator", "101", "sd_status", "110", "sd_format", "111",
            "feed_alarm", "233", "schedule", "236", "feed_publish", "237", "food_weight", "232");

    /** The feeder's home, opened from its home card, with the alert "food low" (2) that it reported last. */
    private static Activity openHome(String email) throws Exception {
        ThingCloud.bind("feed-1", FEEDER, "Kitchen feeder", Map.of("233", "2", "110", 1), CODES);
        return HomeCard.open(email, "Kitchen feeder");
    }

    private static Activity openSettings(Activity home) throws Exception {
        shadowOf(home).clickMenuItem(home.getResources().getIdentifier("device_menu", "id", home.getPackageName()));
        return Screens.next();
    }

    private static String text(Activity a, String id) {
        return ((TextView) Screens.view(a, id)).getText().toString();
    }

    private static String string(Activity a, String name) {
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    /**
     * The home shows the feeder's alerts as it reports them; three portions fed from it reach feed_publish and
     * show once in the feed records, whose placeholder shows only while there are none.
     */
    @Test
    public void feedNowAlertsAndRecords() throws Exception {
        Activity home = openHome("feeder.owner@example.com");
        assertEquals(FeedBotActivity.class, home.getClass());
        assertEquals("Kitchen feeder", text(home, "device_nickname"));
        assertEquals(View.VISIBLE, Screens.view(home, "alert_box").getVisibility());
        assertEquals("Food is running low", text(home, "error_alert_text"));
        ThingCloud.report("feed-1", Map.of("233", "1"));
        Screens.settle();
        assertEquals("Food outlet is blocked", text(home, "error_alert_text"));
        ThingCloud.report("feed-1", Map.of("232", 40));
        Screens.settle();
        assertEquals("Food outlet is blocked", text(home, "error_alert_text"));

        Screens.click(openSettings(home), "box_feed_records");
        Activity records = Screens.next();
        assertEquals(View.VISIBLE, Screens.view(records, "empty_holder").getVisibility());

        Screens.click(home, "minus_btn");
        assertFalse(Screens.view(home, "minus_btn").isEnabled());
        Screens.click(home, "add_btn");
        Screens.click(home, "add_btn");
        Screens.click(home, "feed_btn");
        Screens.report(home);
        assertEquals("3", text(home, "num_tv"));
        assertEquals(3, ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").dps.get("237"));

        Screens.click(records, "query_btn");
        Screens.click(records, "query_btn");
        Screens.report(records);
        String portions = "3" + records.getString(records.getResources().getIdentifier("feed_unit", "string", records.getPackageName()));
        assertEquals(1, Collections.frequency(Screens.texts(Screens.view(records, "feed_records_list")), portions));
        assertEquals(View.GONE, Screens.view(records, "empty_holder").getVisibility());
    }

    /** The settings (from the home's menu) switch the feeder's indicator light on; the feeder's report turns it off. */
    @Test
    public void settingsSwitchTheIndicator() throws Exception {
        Activity settings = openSettings(openHome("feeder.settings@example.com"));
        assertEquals(FeedBotSettings.class, settings.getClass());
        Screens.click(settings, "indicator_switch");
        Screens.report(settings);
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").dps.get("101"));
        assertTrue(Screens.view(settings, "indicator_switch").isSelected());
        ThingCloud.report("feed-1", Map.of("101", false));
        Screens.settle();
        assertFalse(Screens.view(settings, "indicator_switch").isSelected());
    }

    /** Device name (settings) renames the feeder: the sheet's new name shows in the settings and on the feeder's home. */
    @Test
    public void renameFromSettings() throws Exception {
        Activity home = openHome("feeder.rename@example.com");
        Activity settings = openSettings(home);
        Screens.click(settings, "device_name_box");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(settings.getResources().getIdentifier("name_edit_text", "id", settings.getPackageName()))).setText("Hall feeder");
        sheet.findViewById(settings.getResources().getIdentifier("confirm_btn", "id", settings.getPackageName())).performClick();
        Screens.settle();
        Screens.report(settings);
        assertEquals("Hall feeder", text(settings, "device_name_tv"));
        assertEquals("Hall feeder", text(home, "device_nickname"));
    }

    /** The feeder going offline shows offline on its home; back online, the home shows it connected again. */
    @Test
    public void panelShowsOfflineThenOnline() throws Exception {
        Activity home = openHome("feeder.offline@example.com");
        ThingCloud.setOnline("feed-1", false);
        Screens.settle();
        assertEquals(string(home, "cat_device_offline"), text(home, "device_status"));
        ThingCloud.setOnline("feed-1", true);
        Screens.settle();
        Screens.report(home);
        assertEquals(string(home, "air_purifier_connected"), text(home, "device_status"));
    }

    /**
     * The live camera (the home's camera button) shows the camera's quality; Quality switches it to SD on the camera,
     * a photo of the frameless camera fails with its code and Debug opens the camera test tool.
     */
    @Test
    public void liveCameraQualityPhotoAndDebug() throws Exception {
        Screens.click(openHome("feeder.camera@example.com"), "btn_mode_auto");
        Activity camera = Screens.next();
        assertEquals(CameraPanelActivity.class, camera.getClass());
        assertEquals("Quality: HD", text(camera, "camera_quality"));
        Screens.click(camera, "get_clarity_Txt");
        Screens.report(camera);
        assertEquals("Quality: SD", text(camera, "camera_quality"));
        assertEquals(2, ThingCameraP2P.session("feed-1").clarity());
        Screens.click(camera, "photo_Txt");
        assertEquals("Couldn't take the photo (error -4).", Screens.toast());
        Screens.click(camera, "debug_Txt");
        assertEquals(AutoCameraTestingProgramListActivity.class, Screens.next().getClass());
    }

    /** A plan added from the settings' plan list on Monday and Wednesday goes to the feeder's schedule and is listed; its portions picker shows whole words. */
    @Test
    public void addFeedingPlan() throws Exception {
        Activity settings = openSettings(openHome("feeder.plans@example.com"));
        Screens.click(settings, "box_add_appointment");
        Activity plans = Screens.next();
        assertEquals(View.VISIBLE, Screens.view(plans, "empty_holder").getVisibility());
        Screens.click(plans, "add_plan");
        Activity add = Screens.next();
        // the portions picker's header: title, Cancel and Confirm each show whole words; Cancel closes it
        Screens.click(add, "feed_count_box");
        Dialog portions = ShadowDialog.getLatestDialog();
        Screens.report(add);
        for (String id : List.of("title", "close_btn", "positive_btn")) {
            Screens.assertWholeWords(portions.findViewById(add.getResources().getIdentifier(id, "id", add.getPackageName())));
        }
        assertEquals(string(add, "feed_count"), ((TextView) portions.findViewById(add.getResources().getIdentifier("title", "id", add.getPackageName()))).getText().toString());
        portions.findViewById(add.getResources().getIdentifier("close_btn", "id", add.getPackageName())).performClick();
        assertFalse(portions.isShowing());
        Screens.click(add, "repeat_time_box");
        View days = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String day : List.of("Tue", "Thu", "Fri", "Sat", "Sun")) HomeCard.row(days, day).performClick();
        Screens.report(add);
        days.findViewById(add.getResources().getIdentifier("positive_btn", "id", add.getPackageName())).performClick();
        Screens.settle();
        assertEquals("Mon,Wed", text(add, "repeat_time_value"));
        shadowOf(add).clickMenuItem(add.getResources().getIdentifier("done", "id", add.getPackageName()));
        Screens.settle();
        assertTrue(add.isFinishing());
        // Monday and Wednesday (1010000 = 0x50), 09 h, 0x00 min, 0x01 portion, on
        assertEquals("500900011000000", ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").dps.get("236"));
        Screens.report(plans);
        List<String> listed = Screens.texts(Screens.view(plans, "feed_plan_list"));
        assertTrue(listed.toString(), listed.containsAll(List.of("09:00", "Mon,Wed", "1 portion(s)")));
        assertEquals(View.GONE, Screens.view(plans, "empty_holder").getVisibility());
    }

    /**
     * The feeder shared (settings, sharing, by account) with another user's email: that user is listed as sharing it;
     * sharing it with that user again, or with one's own email, is refused.
     */
    @Test
    public void shareWithAnAccount() throws Exception {
        HomeCard.signIn("feeder.friend@example.com");
        Activity settings = openSettings(openHome("feeder.sharer@example.com"));
        Screens.click(settings, "box_share_device");
        Activity sharing = Screens.next();
        Screens.click(sharing, "account_share_box");
        Activity byAccount = Screens.next();
        Screens.type(byAccount, "account_content", "feeder.friend@example.com");
        Screens.click(byAccount, "confirm_share");
        Screens.report(sharing);
        assertTrue(Screens.texts(sharing.getWindow().getDecorView()).contains("feeder.friend@example.com"));
        Screens.click(byAccount, "confirm_share");
        assertEquals(string(byAccount, "do_not_repeat_share"), Screens.toast());
        Screens.type(byAccount, "account_content", "feeder.sharer@example.com");
        Screens.click(byAccount, "confirm_share");
        assertEquals(string(byAccount, "can_not_share_to_self"), Screens.toast());
    }

    /** Remove device (settings, confirmed) removes the feeder and goes back to the main screen, which lists it no more. */
    @Test
    public void removeFromSettings() throws Exception {
        Activity settings = openSettings(openHome("feeder.remove@example.com"));
        Screens.click(settings, "delete_device");
        Screens.report(settings);
        Screens.clickDialogText(settings, "confirm");
        Activity main = Screens.next();
        Screens.report(main);
        assertEquals(MainActivity.class, main.getClass());
        assertNull(HomeCard.card(main, "Kitchen feeder"));
        assertNull(ThingHomeSdk.getDataInstance().getDeviceBean("feed-1"));
    }

    /** The SD card page (from the settings) shows the card ready; formatting it reaches the feeder's sd_format dp. */
    @Test
    public void formatSdCard() throws Exception {
        Activity settings = openSettings(openHome("feeder.sdcard@example.com"));
        Screens.click(settings, "box_sdcard");
        Activity sdCard = Screens.next();
        assertEquals(SdCardManage.class, sdCard.getClass());
        String ready = sdCard.getString(sdCard.getResources().getIdentifier("sdcard_exist", "string", sdCard.getPackageName()));
        assertEquals(ready, text(sdCard, "status"));
        Screens.click(sdCard, "format_sdcard");
        Screens.clickDialogText(sdCard, "confirm");
        Screens.report(sdCard);
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").dps.get("111"));
    }

    /**
     * The feeder's home card shows the version it reports (powered on); device info and firmware (from the settings)
     * show its id, the network it reports and its module versions.
     */
    @Test
    public void deviceInfoAndFirmware() throws Exception {
        ThingCloud.bind("feed-1", FEEDER, "Kitchen feeder", Map.of("1", true), CODES);
        ThingCloud.versions("feed-1", "3.4.2", "1.0.7");
        ThingCloud.network("feed-1", "HomeNet", -55, "192.168.1.23", "Europe/Berlin");
        Activity main = HomeCard.signIn("feeder.info@example.com");
        View card = HomeCard.card(main, "Kitchen feeder");
        Screens.report(main);
        assertEquals("3.4.2", ((TextView) card.findViewById(main.getResources().getIdentifier("pm_status", "id", main.getPackageName()))).getText().toString());
        Activity settings = openSettings(HomeCard.tap(main, "Kitchen feeder"));
        Screens.click(settings, "box_device_info");
        Activity info = Screens.next();
        Screens.report(info);
        assertEquals("feed-1", text(info, "device_virtual_id"));
        assertEquals(List.of("HomeNet", "-55dbm", "192.168.1.23", "Europe/Berlin", "1.0.7"), List.of(text(info, "wifi_name"),
                text(info, "device_rssi"), text(info, "device_ip"), text(info, "device_timezone"), text(info, "device_firmware_version")));
        Screens.click(settings, "box_firmware_update");
        Activity firmware = Screens.next();
        Screens.report(firmware);
        assertTrue(text(firmware, "current_version").endsWith(" : 1.0.7"));
    }

    /** The feeder calls the signed-in user: the call screen opens with its name; answering shows the phone's camera. */
    @Test
    public void feederCallsTheApp() throws Exception {
        ThingCloud.bind("feed-1", FEEDER, "Kitchen feeder", Map.of(), CODES);
        HomeCard.signIn("feeder.call@example.com");
        assertTrue(ThingCloud.call("feed-1"));
        Screens.settle();
        Activity call = Screens.next();
        assertEquals(CameraVideoCallActivity.class, call.getClass());
        assertTrue(Screens.texts(call.getWindow().getDecorView()).contains("Kitchen feeder"));
        assertEquals(View.GONE, Screens.view(call, "iv_cam_mobile_view").getVisibility());
        Screens.click(call, "btn_screen_cam_video_answer");
        Screens.report(call);
        assertEquals(View.VISIBLE, Screens.view(call, "iv_cam_mobile_view").getVisibility());
        Screens.click(call, "btn_screen_cam_hung_up");
        assertTrue(call.isFinishing());
    }

    /** The SD card page shows the sizes the feeder reports (dp 109, total|used|free in KB) in GB: 1 GB is 1048576 KB. */
    @Test
    public void sdCardSizesInGigabytes() throws Exception {
        ThingCloud.bind("feed-1", FEEDER, "Kitchen feeder", Map.of("110", 1, "109", "31116288|1048576|30067712"), CODES);
        Activity settings = openSettings(HomeCard.open("feeder.sdsize@example.com", "Kitchen feeder"));
        Screens.click(settings, "box_sdcard");
        Activity sdCard = Screens.next();
        Screens.report(sdCard);
        assertEquals(List.of("29.67GB", "1.00GB", "28.67GB"),
                List.of(text(sdCard, "capacity_value"), text(sdCard, "used_value"), text(sdCard, "free_value")));
    }
}
