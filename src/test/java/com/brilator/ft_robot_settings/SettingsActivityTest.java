/*
 * Robolectric tests that drive a robot's settings screens against the stubbed IoTCloud and check
 * what each action writes to the device's properties. Each test binds a robot through
 * RobotHome.openSettings with a unique iot id and starting properties, taps views found by
 * resource name through Screens, and then reads the cloud copy back. The schedule tests share
 * helpers: repeat and cleanMode pick from a choice list on the open schedule sheet, done saves
 * that sheet, and tasks decodes the stored TimeTactics. Screens.settle runs between taps so that
 * queued work and cloud calls finish before the next assertion.
 */
package com.brilator.ft_robot_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.start.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * The settings hub of a robot, opened from the map screen's menu after its home card: rename, find robot,
 * do-not-disturb, unbind, device info, dust station, consumables and schedules reach the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
    @Test
    public void renamesTheRobot() throws Exception {
        // Every test starts from battery 60 and WorkMode 0 and uses its own iot id, so the cloud
        // state of one test doesn't reach another.
        Activity settings = RobotHome.openSettings("iot-sweep-2", Map.of("BatteryState", 60, "WorkMode", 0));
        Screens.report(settings);
        assertEquals("Hall robot", text(settings, "device_name_tv"));

        Screens.click(settings, "group_device_name");
        // The rename sheet is a dialog rather than an activity, so it is found as the latest
        // dialog and its views come from the ft_common R class.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(com.brilator.ft_common.R.id.name_edit_text)).setText("Kitchen robot");
        sheet.findViewById(com.brilator.ft_common.R.id.confirm_btn).performClick();
        // Settling lets the rename reach the cloud and come back to the name label before the
        // label is read.
        Screens.settle();

        assertEquals("Kitchen robot", text(settings, "device_name_tv"));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void findsSetsDoNotDisturbThenUnbindsTheRobot() throws Exception {
        Activity settings = RobotHome.openSettings("iot-sweep-7", Map.of("BatteryState", 60, "WorkMode", 0));

        Screens.click(settings, "box_call_robot");
        // Tapping find-robot writes the FindRobot property, and the stub keeps the value that was
        // sent.
        assertEquals(8, IoTCloud.properties("iot-sweep-7").getJSONObject("FindRobot").getInt("value"));

        Screens.click(settings, "forbid_switch");
        assertTrue(Screens.view(settings, "forbid_switch").isSelected());
        assertEquals(View.VISIBLE, Screens.view(settings, "box_forbid_time").getVisibility());
        String tactics = IoTCloud.properties("iot-sweep-7").getJSONObject("TimeTactics").get("value").toString();
        // The tactics are checked as raw text for both second counts (79200 / 3600 = 22 and 28800
        // / 3600 = 8), which avoids depending on their JSON layout.
        assertTrue(tactics, tactics.contains("79200") && tactics.contains("28800"));
        Screens.report(settings);

        Screens.click(settings, "delete_device");
        Screens.clickDialogText(settings, "confirm");
        assertTrue(settings.isFinishing());
        // After the unbind is confirmed, the stub holds no properties for the device, so the
        // lookup returns null.
        assertNull(IoTCloud.properties("iot-sweep-7"));
    }

    /** In a zone on summer time, do-not-disturb sends the robot the zone's offset of now, summer hour included. */
    @Test
    public void doNotDisturbSendsTheSummerTimeOffset() throws Exception {
        TimeZone given = TimeZone.getDefault();
        TimeZone zone = TimeZone.getTimeZone("Europe/Berlin");
        // Berlin and Sydney keep summer time in opposite halves of the year, so whichever zone is
        // chosen here is on summer time on the test date.
        if (!zone.inDaylightTime(new Date())) zone = TimeZone.getTimeZone("Australia/Sydney");
        // TimeZone.setDefault changes the whole JVM, so the finally block below must restore the
        // zone or later tests would run in it.
        TimeZone.setDefault(zone);
        try {
            Activity settings = RobotHome.openSettings("iot-sweep-12", Map.of("BatteryState", 60, "WorkMode", 0));
            Screens.click(settings, "forbid_switch");
            JSONObject tactics = new JSONObject(IoTCloud.properties("iot-sweep-12").getJSONObject("TimeTactics").getString("value"));
            // getOffset includes the summer hour and returns milliseconds. With Berlin in summer,
            // for example, that is 7200000 ms, and timeZoneSec must be 7200.
            assertEquals(zone.getOffset(System.currentTimeMillis()) / 1000, tactics.getInt("timeZoneSec"));
        } finally {
            TimeZone.setDefault(given);
        }
    }

    /** Device info shows the network the robot reports. */
    @Test
    public void showsTheRobotsNetwork() throws Exception {
        Activity settings = RobotHome.openSettings("iot-sweep-3",
                Map.of("BatteryState", 60, "WorkMode", 0, "WIFI_AP_BSSID", "HomeNet", "WiFI_RSSI", -52));
        Activity about = RobotHome.go(settings, "group_device_info");
        Screens.report(about);

        assertEquals("HomeNet", text(about, "device_wifi"));
        assertEquals("-52", text(about, "device_rssi"));
    }

    /** The dust station sets how often the robot empties its bin. */
    @Test
    public void setsTheDustFrequency() throws Exception {
        Activity settings = RobotHome.openSettings("iot-sweep-8", Map.of("BatteryState", 60, "WorkMode", 0, "DustFreq", 0));
        Activity dust = RobotHome.go(settings, "box_dust");
        Screens.report(dust);

        RecyclerView options = (RecyclerView) Screens.view(dust, "dust_collect_options");
        // The dust station lists four frequencies, and tapping the first one sends 3.
        assertEquals(4, options.getAdapter().getItemCount());
        options.getChildAt(0).performClick();
        Screens.settle();
        assertEquals(3, IoTCloud.properties("iot-sweep-8").getJSONObject("DustFreq").getInt("value"));
    }

    /** Consumables show the life left from the robot's usage times; a reset sets the usage to zero. */
    @Test
    public void showsAndResetsConsumables() throws Exception {
        Activity settings = RobotHome.openSettings("iot-sweep-5",
                Map.of("BatteryState", 60, "WorkMode", 0, "FilterTime", 3000, "MainBrushTime", 9000));
        Activity consumables = RobotHome.go(settings, "box_consume");
        Screens.report(consumables);
        // With FilterTime 3000 and MainBrushTime 9000, the two life labels read 67% and 50%.
        assertEquals("67%", text(consumables, "percent1"));
        assertEquals("50%", text(consumables, "percent2"));

        Activity brush = RobotHome.go(consumables, "main_brush_box");
        assertEquals("50%", text(brush, "percent1"));
        Screens.click(brush, "reset_btn");
        Screens.report(brush);
        Screens.clickDialogText(brush, "cancel");
        // Cancelling the reset dialog must leave the brush usage at 9000 in the cloud.
        assertEquals(9000, IoTCloud.properties("iot-sweep-5").getJSONObject("MainBrushTime").getInt("value"));

        Screens.click(brush, "reset_btn");
        Screens.clickDialogText(brush, "confirm");
        assertEquals(brush.getString(com.brilator.ft_resources.R.string.reset_success), Screens.toast());
        assertEquals(0, IoTCloud.properties("iot-sweep-5").getJSONObject("MainBrushTime").getInt("value"));
        // A reset touches only the brush's own property, and its life label goes back to 100% once
        // the usage is 0.
        assertEquals(3000, IoTCloud.properties("iot-sweep-5").getJSONObject("FilterTime").getInt("value"));
        assertEquals("100%", text(brush, "percent1"));
    }

    /** Schedules add a daily clean to the robot's time tactics. */
    @Test
    public void addsASchedule() throws Exception {
        Activity settings = RobotHome.openSettings("iot-sweep-9", Map.of("BatteryState", 60, "WorkMode", 0));
        Activity schedules = RobotHome.go(settings, "box_add_appointment");

        Screens.click(schedules, "go_to_add");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The time box opens a picker, and its positive button accepts the preset time, so no time
        // is typed in.
        sheet.findViewById(R.id.time_box).performClick();
        Screens.settle();
        ShadowDialog.getLatestDialog().findViewById(com.brilator.ft_common.R.id.positive_btn).performClick();
        Screens.settle();
        done(sheet);

        JSONArray tasks = tasks("iot-sweep-9");
        assertEquals(tasks.toString(), 1, tasks.length());
        assertTrue(tasks.getJSONObject(0).getBoolean("active"));
        // The new schedule is expected to repeat on all seven days, which is the default when no
        // repeat mode is chosen.
        assertEquals(7, tasks.getJSONObject(0).getJSONArray("period").length());
        Screens.report(schedules);
    }

    /**
     * A schedule opens for editing on the first tap on its row; a repeat that another schedule at the same time
     * already has is refused; a deleted schedule leaves the robot's time tactics.
     */
    @Test
    public void editsAndDeletesSchedules() throws Exception {
        // Two active tasks start at the same second, one on all seven days and one on days 1 to 5,
        // which lets the edit below cause a clash.
        String tactics = "{\"timeZone\":0,\"timeZoneSec\":0,\"value\":["
                + task(28800, "[0,1,2,3,4,5,6]") + "," + task(28800, "[1,2,3,4,5]") + "]}";
        Activity settings = RobotHome.openSettings("iot-sweep-10",
                Map.of("BatteryState", 60, "WorkMode", 0, "TimeTactics", tactics));
        Activity schedules = RobotHome.go(settings, "box_add_appointment");
        RecyclerView list = (RecyclerView) Screens.view(schedules, "appoint_task_list");
        assertEquals(2, list.getAdapter().getItemCount());
        Screens.report(schedules);
        // The label at index 2 of repeat_mode finds the row to open, and the label at index 1
        // later finds the daily row to delete.
        String weekdays = schedules.getResources().getStringArray(com.brilator.ft_resources.R.array.repeat_mode)[2];

        row(list, weekdays).performClick();
        Screens.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("the first tap opens the schedule", sheet.isShowing());
        Screens.report(schedules);
        // Repeat choice 1 clashes with the other schedule at 28800, so saving is refused and the
        // second task keeps [1,2,3,4,5].
        repeat(sheet, 1);
        done(sheet);
        assertEquals(schedules.getString(com.brilator.ft_resources.R.string.appointment_already_exist_at_this_time), Screens.toast());
        assertEquals("[1,2,3,4,5]", tasks("iot-sweep-10").getJSONObject(1).getJSONArray("period").toString());

        // The same sheet stays open after the refusal, so a second repeat choice can be saved from
        // it. Choice 3 stores [0,6].
        repeat(sheet, 3);
        done(sheet);
        assertEquals(schedules.getString(com.brilator.ft_resources.R.string.edit_success), Screens.toast());
        assertEquals("[0,6]", notDaily(tasks("iot-sweep-10")));

        String daily = schedules.getResources().getStringArray(com.brilator.ft_resources.R.array.repeat_mode)[1];
        // The row's delete button removes the task at once, with no confirm dialog, and the list
        // shrinks to one row.
        row(list, daily).findViewById(R.id.delete_task).performClick();
        Screens.settle();
        assertEquals(schedules.getString(com.brilator.ft_resources.R.string.delete_success), Screens.toast());
        JSONArray left = tasks("iot-sweep-10");
        assertEquals(left.toString(), 1, left.length());
        assertEquals("[0,6]", left.getJSONObject(0).getJSONArray("period").toString());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Builds one task's JSON text with the shape the test expects the device to use, so a
     * TimeTactics value can be set up by hand.
     */
    private static String task(long startTime, String period) {
        return "{\"active\":true,\"unlock\":true,\"startTime\":" + startTime + ",\"endTime\":0,\"period\":" + period
                + ",\"waterPump\":1,\"workNoisy\":\"auto\",\"cleanMode\":-1}";
    }

    /**
     * TimeTactics holds its tactics as a JSON string inside the property, so the text is parsed
     * again before its value array is taken.
     */
    private static JSONArray tasks(String iotId) throws Exception {
        JSONObject tactics = new JSONObject(IoTCloud.properties(iotId).getJSONObject("TimeTactics").getString("value"));
        return tactics.getJSONArray("value");
    }

    /** The period of the tactics' task that doesn't repeat daily. */
    private static String notDaily(JSONArray tasks) throws Exception {
        // Returns the first period that is not all seven days. If every task is daily, the whole
        // array comes back, so the assertion fails and shows it.
        for (int i = 0; i < tasks.length(); i++) {
            String p = tasks.getJSONObject(i).getJSONArray("period").toString();
            if (!p.equals("[0,1,2,3,4,5,6]")) return p;
        }
        return tasks.toString();
    }

    /** The schedule row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only rows that are laid out as children are searched, not every adapter item, so the
        // wanted row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The error lists every text in the list, so a missing label can be told apart from a
        // changed one.
        throw new IllegalStateException("no schedule '" + text + "': " + Screens.texts(list));
    }

    /** Chooses the repeat mode at index on the open schedule sheet. */
    private static void repeat(Dialog sheet, int index) {
        sheet.findViewById(R.id.repeat_mode_box).performClick();
        Screens.settle();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(com.brilator.ft_common.R.id.choice_list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled to the index first.
        choices.scrollToPosition(index);
        Screens.settle();
        choices.findViewHolderForAdapterPosition(index).itemView.performClick();
        Screens.settle();
    }

    /** Chooses the clean mode at index on the open schedule sheet. */
    private static void cleanMode(Dialog sheet, int index) {
        sheet.findViewById(R.id.clean_mode_box).performClick();
        Screens.settle();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(com.brilator.ft_common.R.id.choice_list);
        // Unlike repeat, there is no scroll here, so only indexes already on screen can be chosen.
        choices.findViewHolderForAdapterPosition(index).itemView.performClick();
        Screens.settle();
    }

    private static void done(Dialog sheet) {
        // The done action lives in the toolbar menu of the sheet's own window, not the activity's,
        // so it is run through the sheet's decor view.
        RobotHome.toolbar(sheet.getWindow().getDecorView()).getMenu()
                .performIdentifierAction(com.brilator.ft_resources.R.id.done, 0);
        Screens.settle();
    }

    private static String text(Activity a, String id) {
        return ((TextView) Screens.view(a, id)).getText().toString();
    }

    /** A split-area clean on a map without split areas falls back to the whole house, and the sheet says so. */
    @Test
    public void aSplitCleanWithoutSplitAreasShowsTheWholeHouse() throws Exception {
        Activity settings = RobotHome.openSettings("iot-sweep-12", Map.of("BatteryState", 60, "WorkMode", 0));
        Activity schedules = RobotHome.go(settings, "box_add_appointment");
        Screens.click(schedules, "go_to_add");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Clean mode 2 opens another screen, which is closed at once so that the sheet is in front
        // again before mode 1 is chosen.
        cleanMode(sheet, 2);
        Screens.back(Screens.next());
        cleanMode(sheet, 1);

        // With no split areas on the map, choosing mode 1 shows no_split_area and the sheet's
        // label falls back to house_clean.
        assertEquals(schedules.getString(com.brilator.ft_resources.R.string.no_split_area), Screens.toast());
        assertEquals(schedules.getString(com.brilator.ft_resources.R.string.house_clean),
                ((TextView) sheet.findViewById(R.id.clean_mode_value)).getText().toString());
    }

    /** A one-off schedule stays one-off when the custom day picker is opened and cancelled: it starts at a real moment. */
    @Test
    public void aOneOffScheduleKeepsItsTimeAfterTheDayPickerIsCancelled() throws Exception {
        Activity settings = RobotHome.openSettings("iot-sweep-11", Map.of("BatteryState", 60, "WorkMode", 0));
        Activity schedules = RobotHome.go(settings, "box_add_appointment");
        Screens.click(schedules, "go_to_add");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing repeat 0 and then 4 opens the custom day picker over a one-off schedule, and
        // close_btn cancels that picker.
        repeat(sheet, 0);
        repeat(sheet, 4);
        ShadowDialog.getLatestDialog().findViewById(com.brilator.ft_common.R.id.close_btn).performClick();
        Screens.settle();
        done(sheet);

        JSONObject task = tasks("iot-sweep-11").getJSONObject(0);
        // An empty period marks the task as one-off, so the cancelled picker must not have added
        // any days.
        assertEquals(0, task.getJSONArray("period").length());
        // startTime is in seconds. Allowing 120 s before now accepts any real time set during the
        // test but rejects a start left at 0.
        assertTrue(task.toString(), task.getLong("startTime") > System.currentTimeMillis() / 1000 - 120);
    }
}
