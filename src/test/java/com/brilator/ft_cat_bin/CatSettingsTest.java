package com.brilator.ft_cat_bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_cat_bin.activity.CatManageActivity;
import com.brilator.ft_cat_bin.activity.CatWeightFixActivity;
import com.brilator.ft_cat_bin.activity.TrashCanCleanAlarmSettings;
import com.brilator.ft_cat_bin.activity.settings.CatSettings;
import com.brilator.start.Screens;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The litter box's settings, from the dashboard's menu: the switches, a reminder, the cats and unbinding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatSettingsTest {
    private Activity main, dashboard;

    @Before
    public void onWifi() {
        CatBinTest.wifi();
    }

    /** Signs in, opens the box's dashboard from its home card and the settings from the dashboard's menu. */
    private Activity settings(String email, String iotId, String nickName, Map<String, ?> properties) throws Exception {
        IoTCloud.bind(iotId, CatBinTest.LITTER_BOX, "dn-" + iotId, nickName, properties);
        main = SignIn.home(email);
        dashboard = SignIn.card(main, nickName, "device_cover");
        return settings();
    }

    /** The settings from the dashboard's menu. */
    private Activity settings() throws Exception {
        shadowOf(dashboard).clickMenuItem(dashboard.getResources().getIdentifier("device_menu", "id", dashboard.getPackageName()));
        Activity settings = Screens.next();
        assertEquals(CatSettings.class, settings.getClass());
        return settings;
    }

    /** Interruption check, visit reminder and do-not-disturb (with its schedule on the box) switch on at the box and read back. */
    @Test
    public void switchesReachTheBox() throws Exception {
        Activity settings = settings("cat.switches@example.com", "iot-set-1", "Switch box", Map.of("bucketStatus", 0,
                "DND_Mode", Map.of("active", 0, "startTime", 79200, "endTime", 25200, "weekRept", "1111111")));
        Screens.click(settings, "security_check_switch");
        Screens.click(settings, "toilet_reminder_switch");
        Screens.click(settings, "no_disturb_switch");
        Screens.report(settings);
        JSONObject box = IoTCloud.properties("iot-set-1");
        assertEquals(1, box.getJSONObject("bIntrptRangeDet").getInt("value"));
        assertEquals(1, box.getJSONObject("bToiletReminder").getInt("value"));
        assertEquals(1, box.getJSONObject("DND_Mode").getJSONObject("value").getInt("active"));
        assertTrue(Screens.view(settings, "security_check_switch").isSelected());
        assertTrue(Screens.view(settings, "toilet_reminder_switch").isSelected());
        assertTrue(Screens.view(settings, "no_disturb_switch").isSelected());
    }

    /** Auto clean (a cycle of 5 hours, on): switched off, then on again, the box holds the config the switch set. */
    @Test
    public void autoCleanSwitchReachesTheBox() throws Exception {
        Activity settings = settings("cat.autoclean@example.com", "iot-set-5", "Auto box", Map.of("bucketStatus", 0,
                "cleanCfg", Map.of("cleanType", 2, "cleanParam", 5, "active", 1)));
        assertTrue(Screens.view(settings, "auto_clean_switch").isSelected());
        Screens.click(settings, "auto_clean_switch");
        JSONObject off = IoTCloud.properties("iot-set-5").getJSONObject("cleanCfg").getJSONObject("value");
        assertEquals("off", List.of(2, 5, 0), List.of(off.getInt("cleanType"), off.getInt("cleanParam"), off.getInt("active")));
        assertFalse(Screens.view(settings, "auto_clean_switch").isSelected());

        Screens.click(settings, "auto_clean_switch");
        Screens.report(settings);
        JSONObject on = IoTCloud.properties("iot-set-5").getJSONObject("cleanCfg").getJSONObject("value");
        assertEquals("on", List.of(2, 5, 1), List.of(on.getInt("cleanType"), on.getInt("cleanParam"), on.getInt("active")));
        assertTrue(Screens.view(settings, "auto_clean_switch").isSelected());
    }

    /** The dialogs still showing over the screen (its loading dialog, say): their kinds and texts. */
    private static List<String> dialogsOver(Activity screen) {
        return ShadowDialog.getShownDialogs().stream()
                .distinct().filter(d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == screen)
                .map(d -> d.getClass().getSimpleName() + Screens.texts(d.getWindow().getDecorView())).collect(Collectors.toList());
    }

    /**
     * The bin-emptied reminder: a time and a cycle saved on its screen are stored and shown on the settings, with
     * the next reminder (today at that time if still ahead, else tomorrow); the settings opened again read it from
     * the backend, and their loading dialog closes once it has loaded.
     */
    @Test
    public void reminderIsSaved() throws Exception {
        Activity settings = settings("cat.reminder@example.com", "iot-set-2", "Reminder box", Map.of("bucketStatus", 0));
        Screens.click(settings, "trash_can_clean_alarm_switch");
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity reminder = Screens.open(asked);
        assertEquals(TrashCanCleanAlarmSettings.class, reminder.getClass());
        Screens.click(reminder, "alarm_time_box");
        Sheet.tap("positive_btn");
        Screens.click(reminder, "alarm_freq_box");
        Sheet.tap("positive_btn");
        Screens.report(reminder);
        shadowOf(reminder).clickMenuItem(reminder.getResources().getIdentifier("done", "id", reminder.getPackageName()));
        Screens.settle();
        assertTrue(reminder.isFinishing());

        shadowOf(settings).receiveResult(asked, shadowOf(reminder).getResultCode(), shadowOf(reminder).getResultIntent());
        Screens.settle();
        View nextTitle = Screens.view(settings, "next_clean_title2");
        nextTitle.requestRectangleOnScreen(new Rect(0, 0, nextTitle.getWidth(), nextTitle.getHeight()), true);
        Screens.report(settings);
        assertTrue(Screens.view(settings, "trash_can_clean_alarm_switch").isSelected());
        String shown = ((TextView) Screens.view(settings, "trash_can_clean_desc_title")).getText().toString();
        assertTrue(shown, shown.startsWith("21:00"));
        LocalDateTime next = LocalDate.now().atTime(21, 0);
        if (!next.isAfter(LocalDateTime.now())) next = next.plusDays(1);
        String nextShown = ((TextView) nextTitle).getText().toString();
        String nextReminder = String.format("%02d/%02d 21:00", next.getMonthValue(), next.getDayOfMonth());
        assertTrue(nextShown, nextShown.endsWith(nextReminder));

        Screens.back(settings);
        Activity again = settings();
        Screens.await("the saved reminder on the settings opened again", () -> ((TextView) Screens.view(again,
                "next_clean_title2")).getText().toString().endsWith(nextReminder));
        Screens.settle();
        Screens.report(again);
        assertTrue(Screens.view(again, "trash_can_clean_alarm_switch").isSelected());
        assertTrue(Screens.view(again, "trash_can_clean_desc_box").isShown());
        assertEquals(List.of(), dialogsOver(again));
    }

    /**
     * The box's cleaning reminder (08:30 every 5 days, on, kept on the backend): its line opens the editor with
     * that time and cycle, and its switch turned off and on again leaves the backend that time and cycle.
     */
    @Test
    public void cleaningReminderKeepsItsTimeAndCycle() throws Exception {
        BackendServer.start();
        BackendServer.saveCleanTask("dn-iot-set-7", 1, 1, 5, 1, 30600);
        Activity settings = settings("cat.cleaning@example.com", "iot-set-7", "Cleaning box", Map.of("bucketStatus", 0));
        View line = Screens.view(settings, "sand_clean_desc_box");
        line.requestRectangleOnScreen(new Rect(0, 0, line.getWidth(), line.getHeight()), true);
        Screens.report(settings);
        Screens.click(settings, "sand_clean_desc_box");
        Activity editor = Screens.next();
        Screens.report(editor);
        assertEquals(List.of("08:30", "Every 5 days"), List.of(((TextView) Screens.view(editor, "alarm_time_value")).getText().toString(),
                ((TextView) Screens.view(editor, "alarm_freq_value")).getText().toString()));
        Screens.back(editor);

        for (int status : new int[] {2, 1}) {
            Screens.click(settings, "sand_clean_alarm_switch");
            assertEquals(status == 1, Screens.view(settings, "sand_clean_alarm_switch").isSelected());
            JsonObject task = BackendServer.cleanTask("dn-iot-set-7", 1);
            assertEquals(List.of(status, 5, 30600), List.of(task.get("status").getAsInt(), task.get("cycle").getAsInt(),
                    task.get("notice_time").getAsInt()));
        }
    }

    /** Weight calibration (settings' other tab): its steps read 1., 2., 3. in the order they show, in one form. */
    @Test
    public void weightCalibrationNumbersItsSteps() throws Exception {
        Activity settings = settings("cat.weight@example.com", "iot-set-6", "Weight box", Map.of("bucketStatus", 0));
        Screens.click(settings, "other_settings_btn");
        Screens.click(settings, "box_weight_fix");
        Activity fix = Screens.next();
        assertEquals(CatWeightFixActivity.class, fix.getClass());
        Screens.report(fix);
        List<String> numbers = new ArrayList<>();
        for (String text : Screens.texts(fix.getWindow().getDecorView())) {
            Matcher number = Pattern.compile("^(\\w+ )?\\d+[.:]").matcher(text);
            if (number.find()) numbers.add(number.group());
        }
        assertEquals(List.of("1.", "2.", "3."), numbers);
    }

    /**
     * Cat management (settings' other tab): a cat added there with an album photo is listed at once, with the photo;
     * copying cats from the box's serial number shows the cat found with its photo, and the copied cat keeps it.
     */
    @Test
    public void catIsAddedFromTheSettings() throws Exception {
        Activity settings = settings("cat.owner@example.com", "iot-set-3", "Cats box", Map.of("bucketStatus", 0));
        Screens.click(settings, "other_settings_btn");
        Screens.click(settings, "cat_manager_box");
        Activity manage = Screens.next();
        assertEquals(CatManageActivity.class, manage.getClass());
        shadowOf(manage).clickMenuItem(manage.getResources().getIdentifier("add", "id", manage.getPackageName()));
        Activity add = Screens.next();
        CatBinTest.albumPhoto(add, CatBinTest.ORANGE);
        CatBinTest.addCat(add, "Mimi", false);
        assertTrue(Screens.texts(Screens.view(manage, "cat_list")).contains("Mimi"));
        Screens.await("the photo in the cat list", () -> Screens.shows(Screens.view(manage, "cat_portrait"), CatBinTest.ORANGE));
        Screens.report(manage);

        Screens.click(manage, "copy_cat_entrance");
        Activity copy = Screens.next();
        Screens.type(copy, "sn_input_box", "dn-iot-set-3");
        Screens.click(copy, "search_btn");
        Screens.await("the photo of the cat to copy", () -> Screens.view(copy, "result_box").isShown()
                && Screens.shows(Screens.view(copy, "cat_portrait"), CatBinTest.ORANGE));
        Screens.report(copy);
        ((RecyclerView) Screens.view(copy, "cat_list")).findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.click(copy, "copy_cat_btn");
        String copied = String.format(copy.getString(copy.getResources().getIdentifier("add_x_cats_succeed", "string", copy.getPackageName())), 1);
        Screens.await("the copy", () -> copied.equals(Screens.toast()));
        Screens.report(copy);
        copy.onBackPressed();
        Screens.settle();
        Screens.await("the copied cat's photo in the cat list", () -> Screens.shows(Screens.view(manage, "cat_portrait"), CatBinTest.ORANGE));
        Screens.report(manage);
    }

    /** Unbinding (settings' other tab) goes back to the main screen, whose home list has no card for the box. */
    @Test
    public void unbindRemovesTheCard() throws Exception {
        Activity settings = settings("cat.unbind@example.com", "iot-set-4", "Old box", Map.of("bucketStatus", 0));
        Screens.click(settings, "other_settings_btn");
        Screens.click(settings, "delete_device");
        Screens.clickDialogText(settings, "confirm");
        Screens.settle();
        Screens.report(main);
        assertTrue(settings.isFinishing());
        assertFalse(SignIn.cards(main).toString(), SignIn.cards(main).contains("Old box"));
    }

    /** Do-not-disturb from 00:30 on a box set to the 12-hour clock: its screen shows the start as 12:30 AM. */
    @Test
    public void noDisturbShowsMidnightAsTwelve() throws Exception {
        Activity settings = settings("cat.midnight@example.com", "iot-set-8", "Night box", Map.of("bucketStatus", 0,
                "is12HourFormat", 1, "DND_Mode", Map.of("active", 0, "startTime", 1800, "endTime", 25200, "weekRept", "1111111")));
        Screens.click(settings, "no_disturb_box");
        Activity noDisturb = Screens.next();
        Screens.report(noDisturb);
        assertEquals("12:30 AM", ((TextView) Screens.view(noDisturb, "start_time_value")).getText().toString());
    }

    /**
     * A box on the 12-hour clock with its cleaning reminder at 12:30: the editor's time picker, confirmed as it opens,
     * keeps 12:30 PM.
     */
    @Test
    public void noonReminderKeepsItsTimeOnTheTwelveHourClock() throws Exception {
        BackendServer.start();
        BackendServer.saveCleanTask("dn-iot-set-9", 1, 1, 5, 1, 45000);
        Activity settings = settings("cat.noon@example.com", "iot-set-9", "Noon box", Map.of("bucketStatus", 0, "is12HourFormat", 1));
        View line = Screens.view(settings, "sand_clean_desc_box");
        line.requestRectangleOnScreen(new Rect(0, 0, line.getWidth(), line.getHeight()), true);
        Screens.click(settings, "sand_clean_desc_box");
        Activity editor = Screens.next();
        assertEquals("12:30 PM", ((TextView) Screens.view(editor, "alarm_time_value")).getText().toString());
        Screens.click(editor, "alarm_time_box");
        Sheet.tap("positive_btn");
        Screens.report(editor);
        assertEquals("12:30 PM", ((TextView) Screens.view(editor, "alarm_time_value")).getText().toString());
    }
}
