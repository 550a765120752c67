package com.brilator.ft_sweep_robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.ft_common.activity.WorkState;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_resources.R;
import com.brilator.ft_sweep_robot.activity.MapActivity;
import com.brilator.ft_sweep_robot.activity.MapAreaEditActivity;
import com.brilator.start.Screens;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The live map of a sweep robot, opened from its card on the home screen after the user signs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {
    private static Activity openRobot(String iotId, Map<String, ?> properties) throws Exception {
        IoTCloud.bind(iotId, "a1bp8GkMOe2", "dn-" + iotId, "Hall robot", properties);
        Activity map = SweepHome.openCard(SweepHome.signIn(), "Hall robot");
        assertTrue(String.valueOf(map), map instanceof MapActivity);
        return map;
    }

    /** The map shows the robot's status and battery, and draws both rooms, the dock and the robot in room 2. */
    @Test
    public void homeCardOpensTheLiveMap() throws Exception {
        Activity map = openRobot("iot-sweep-1", SweepHome.robot(0));
        List<String> shown = Screens.texts(map.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Standby") && shown.contains("80"));

        SurfaceView jmap = (SurfaceView) Screens.view(map, "jmap");
        MapSurface surface = MapSurface.handTo(jmap);
        Screens.settle();
        surface.picture(map, jmap, "MapActivity-map");
        Point kitchen = surface.find(ColorConst.mapNormalColor[0]);
        Point bedroom = surface.find(ColorConst.mapNormalColor[1]);
        assertNotNull("room 1 drawn", kitchen);
        assertNotNull("room 2 drawn", bedroom);
        assertTrue(kitchen.x < bedroom.x);
        Point dock = surface.find(ColorConst.chargeBgColor);
        assertNotNull("dock drawn", dock);
        assertTrue("dock in room 1", dock.x < (kitchen.x + bedroom.x) / 2);
    }

    @Test
    public void startButtonStartsACleanOnTheRobot() throws Exception {
        Activity map = openRobot("iot-sweep-2", SweepHome.robot(0));
        assertFalse(IoTCloud.properties("iot-sweep-2").has("StartMode"));

        Screens.click(map, "clean_start_btn");
        JSONObject sent = IoTCloud.properties("iot-sweep-2");
        assertEquals(sent.toString(), 0, sent.getJSONObject("StartMode").getInt("value"));
    }

    @Test
    public void pausesAndDocksACleaningRobot() throws Exception {
        Activity map = openRobot("iot-sweep-4", SweepHome.robot(WorkState.Cleaning.getRawValue()));

        Screens.click(map, "clean_start_btn");
        assertEquals(1, IoTCloud.properties("iot-sweep-4").getJSONObject("PauseSwitch").getInt("value"));

        Screens.click(map, "back_charge_box");
        Screens.clickDialogText(map, "confirm");
        assertEquals(WorkState.BackCharging.getRawValue(), IoTCloud.properties("iot-sweep-4").getJSONObject("WorkMode").getInt("value"));
    }

    @Test
    public void customParametersSetTheSuction() throws Exception {
        Activity map = openRobot("iot-sweep-6", Map.of("BatteryState", 70, "WorkMode", 0, "WindPower", 1));

        Screens.click(map, "custom_box");
        ShadowDialog.getLatestDialog().findViewById(R.id.suction_level_high).performClick();
        Screens.settle();
        assertEquals(3, IoTCloud.properties("iot-sweep-6").getJSONObject("WindPower").getInt("value"));
    }

    /**
     * The clean modes: zone mode without zones opens the zone editor; rooms mode starts nothing until a room is
     * picked, then cleans the room tapped on the map.
     */
    @Test
    public void roomsModeCleansTheRoomTappedOnTheMap() throws Exception {
        Activity map = openRobot("iot-sweep-8", SweepHome.robot(0));
        SurfaceView jmap = (SurfaceView) Screens.view(map, "jmap");
        MapSurface surface = MapSurface.handTo(jmap);

        chooseMode(map, "zone_clean_btn");
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MapAreaEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("AreaEditIndex", -1));

        chooseMode(map, "split_area_clean_btn");
        Screens.click(map, "clean_start_btn");
        assertEquals(map.getString(R.string.please_select_clean_split_area), SweepHome.toast());
        assertFalse(IoTCloud.properties("iot-sweep-8").has("SegmentId"));

        Screens.settle();
        MapSurface.tap(jmap, surface.find(ColorConst.mapNormalColor[1]));
        surface.picture(map, jmap, "MapActivity-room-picked");
        Screens.click(map, "clean_start_btn");
        JSONObject sent = IoTCloud.properties("iot-sweep-8");
        assertEquals(sent.toString(), "[2]", sent.getJSONObject("SegmentId").getJSONArray("value").toString());
        assertEquals(7, sent.getJSONObject("MapId").getInt("value"));
    }

    /**
     * The first-use guide: the first map shown steps through its four tips, a tap each; the map opened again shows
     * none.
     */
    @Test
    public void firstUseGuideShowsOnce() throws Exception {
        IoTCloud.bind("iot-sweep-16", "a1bp8GkMOe2", "dn-16", "Hall robot", SweepHome.robot(0));
        Activity main = SweepHome.signIn();
        Activity map = SweepHome.openCard(main, "Hall robot");
        View guide = guide(map);
        assertNotNull("guide shown", guide);
        Screens.report(map);
        assertTrue(Screens.texts(guide).toString(), Screens.texts(guide).get(0).startsWith("Map management"));
        guide.performClick();
        Screens.settle();
        assertTrue(Screens.texts(guide).toString(), Screens.texts(guide).get(0).startsWith("Clean mode"));
        for (int tip = 2; tip <= 4; tip++) {
            guide.performClick();
            Screens.settle();
        }
        assertNull(guide(map));

        map.finish();
        Activity again = SweepHome.openCard(main, "Hall robot");
        assertTrue(String.valueOf(again), again instanceof MapActivity);
        assertNull(guide(again));
    }

    private static View guide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getName().contains("GuideView")) return decor.getChildAt(i);
        }
        return null;
    }

    /** No-go zones and walls: not saved while the robot stands in the new zone; saved once it has driven on. */
    @Test
    public void noGoZoneAndWallAreSavedOnTheRobot() throws Exception {
        Map<String, Object> atTheDoor = new HashMap<>(SweepHome.robot(0));
        atTheDoor.put("HisPath", SweepHome.track(19));
        Activity editor = openEditor(openRobot("iot-sweep-10", atTheDoor));
        Screens.click(editor, "add_rectangle");
        Screens.click(editor, "add_wall");
        save(editor);
        assertEquals(editor.getString(R.string.robot_in_forbid_area_alert), SweepHome.toast());
        assertEquals(0, savedAreas("iot-sweep-10").getJSONArray("value").length());

        IoTCloud.setProperties("iot-sweep-10", new JSONObject().put("HisPath", new JSONArray(SweepHome.track(30))));
        Screens.settle();
        surface.picture(editor, (SurfaceView) Screens.view(editor, "jmap"), "MapAreaEditActivity-no-go");
        save(editor);
        JSONArray zones = savedAreas("iot-sweep-10").getJSONArray("value");
        assertEquals(zones.toString(), 2, zones.length());
        assertEquals("forbid", zones.getJSONObject(0).getString("active"));
        assertEquals("lineArea", zones.getJSONObject(1).getString("tag"));
        assertTrue(editor.isFinishing());
    }

    /** Clean zones: a new zone needs a name; it is saved with the name given, beside the zone the robot had. */
    @Test
    public void cleanZoneIsNamedAndSaved() throws Exception {
        JsonObject desk = SweepHome.area(5, "normal", "area", 300, 300, 1300, 1300);
        desk.addProperty("name", "Desk");
        Activity editor = openEditor(openRobot("iot-sweep-12", SweepHome.robot(0, desk)));
        Screens.click(editor, "clean_area_tv");
        Screens.click(editor, "add_rectangle");
        Screens.click(editor, "edit_clean_area_btn");
        nameInSheet("");
        assertEquals(editor.getString(R.string.name_cannot_empty), SweepHome.toast());
        nameInSheet("Sofa");
        surface.picture(editor, (SurfaceView) Screens.view(editor, "jmap"), "MapAreaEditActivity-clean-zones");
        save(editor);
        JSONArray zones = savedAreas("iot-sweep-12").getJSONArray("value");
        assertEquals(zones.toString(), 2, zones.length());
        assertEquals("Desk", zones.getJSONObject(0).getString("name"));
        assertEquals("Sofa", zones.getJSONObject(1).getString("name"));
        assertEquals("normal", zones.getJSONObject(1).getString("active"));
    }

    /** Rooms: the room tapped takes a name no other room has. */
    @Test
    public void roomIsRenamed() throws Exception {
        Activity editor = openEditor(openRobot("iot-sweep-14", SweepHome.robot(0)));
        Screens.click(editor, "room_tv");
        Screens.click(editor, "rename_area_box");
        MapSurface.tap(Screens.view(editor, "jmap"), surface.find(ColorConst.mapNormalColor[1]));
        nameInSheet("Kitchen");
        assertEquals(editor.getString(R.string.name_cannot_repeat), SweepHome.toast());
        nameInSheet("Nursery");
        surface.picture(editor, (SurfaceView) Screens.view(editor, "jmap"), "MapAreaEditActivity-rooms");
        JSONArray rooms = savedAreas("iot-sweep-14").getJSONArray("autoAreaValue");
        assertEquals("Kitchen", rooms.getJSONObject(0).getString("name"));
        assertEquals("Nursery", rooms.getJSONObject(1).getString("name"));
    }

    private MapSurface surface;

    /** The area settings of the map screen open the area editor (its map given a surface). */
    private Activity openEditor(Activity map) throws Exception {
        Screens.click(map, "area_settings");
        Activity editor = Screens.next();
        assertTrue(String.valueOf(editor), editor instanceof MapAreaEditActivity);
        surface = MapSurface.handTo((SurfaceView) Screens.view(editor, "jmap"));
        Screens.settle();
        return editor;
    }

    private static void save(Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.edit_done);
        Screens.settle();
    }

    /** Types the name in the naming sheet and confirms it. */
    private static void nameInSheet(String name) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(com.brilator.ft_sweep_robot.R.id.name_edit_text)).setText(name);
        sheet.findViewById(com.brilator.ft_sweep_robot.R.id.confirm_btn).performClick();
        Screens.settle();
    }

    /** The AreaInfoArray the robot keeps. */
    private static JSONObject savedAreas(String iotId) throws Exception {
        return new JSONObject(IoTCloud.properties(iotId).getJSONObject("AreaInfoArray").getJSONArray("value").getString(0));
    }

    private static void chooseMode(Activity map, String button) {
        Screens.click(map, "clean_mode");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(map.getResources().getIdentifier(button, "id", map.getPackageName())).performClick();
        Screens.settle();
    }
}
