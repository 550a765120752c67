/*
 * Robolectric tests drive the sweep robot's map screens the way a user would, with native graphics
 * so the map can be read pixel by pixel. Each test binds a robot in IoTCloud with starting
 * properties and signs in. It then opens the robot's card through SweepHome and clicks views found
 * by their id names through Screens. It checks the texts, dialogs and toasts shown, the properties
 * written back to IoTCloud, and the keys left in ObjectStore. A map SurfaceView is handed to a
 * MapSurface so colours can be found on it and points tapped. The editor tests share the surface
 * field, which openEditor sets and later surface calls read, so openEditor must run first.
 */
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.backend_stub.ObjectStore;
import com.brilator.ft_common.activity.WorkState;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_resources.R;
import com.brilator.ft_sweep_robot.activity.HistoryMapActivity;
import com.brilator.ft_sweep_robot.activity.MapActivity;
import com.brilator.ft_sweep_robot.activity.MapAreaEditActivity;
import com.brilator.ft_user.SignedIn;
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
    /**
     * Binds the robot with device name "dn-" plus the iotId (for example "iot-sweep-2" gives
     * "dn-iot-sweep-2"), always named "Hall robot", so that openCard can find its card by that
     * name on a freshly signed-in home screen.
     */
    private static Activity openRobot(String iotId, Map<String, ?> properties) throws Exception {
        IoTCloud.bind(iotId, "a1bp8GkMOe2", "dn-" + iotId, "Hall robot", properties);
        Activity map = SweepHome.openCard(SweepHome.signIn(), "Hall robot");
        // The message is the activity's string, so a failure names whichever screen opened instead
        // of the map.
        assertTrue(String.valueOf(map), map instanceof MapActivity);
        return map;
    }

    /** The map shows the robot's status and battery, and draws both rooms, the dock and the robot in room 2. */
    @Test
    public void homeCardOpensTheLiveMap() throws Exception {
        Activity map = openRobot("iot-sweep-1", SweepHome.robot(0));
        List<String> shown = Screens.texts(map.getWindow().getDecorView());
        // Both texts must be among every text under the decor view; the whole list is printed when
        // one is missing.
        assertTrue(shown.toString(), shown.contains("Standby") && shown.contains("80"));

        SurfaceView jmap = (SurfaceView) Screens.view(map, "jmap");
        // The surface is taken over before settle, and find reads from it only after settle has
        // run.
        MapSurface surface = MapSurface.handTo(jmap);
        Screens.settle();
        // The picture is taken before the asserts, so it is made even when one of them fails.
        surface.picture(map, jmap, "MapActivity-map");
        // Rooms are told apart by colour: index 0 of mapNormalColor is room 1 and index 1 is room
        // 2; find gives null when no pixel has the colour.
        Point kitchen = surface.find(ColorConst.mapNormalColor[0]);
        Point bedroom = surface.find(ColorConst.mapNormalColor[1]);
        assertNotNull("room 1 drawn", kitchen);
        assertNotNull("room 2 drawn", bedroom);
        // Room 1 is expected left of room 2 on the drawn map.
        assertTrue(kitchen.x < bedroom.x);
        Point dock = surface.find(ColorConst.chargeBgColor);
        assertNotNull("dock drawn", dock);
        // The dock must lie left of the midpoint between the two rooms' points; with room 1 found
        // at x 100 and room 2 at x 300, the dock's x must be below 200.
        assertTrue("dock in room 1", dock.x < (kitchen.x + bedroom.x) / 2);
    }

    /**
     * An idle robot, work state 0: the start button writes StartMode with value 0.
     */
    @Test
    public void startButtonStartsACleanOnTheRobot() throws Exception {
        Activity map = openRobot("iot-sweep-2", SweepHome.robot(0));
        // The property is absent before the click, so the value read afterwards can only come from
        // the click.
        assertFalse(IoTCloud.properties("iot-sweep-2").has("StartMode"));

        Screens.click(map, "clean_start_btn");
        JSONObject sent = IoTCloud.properties("iot-sweep-2");
        // Each property comes back as a JSON object whose "value" field holds what was sent.
        assertEquals(sent.toString(), 0, sent.getJSONObject("StartMode").getInt("value"));
    }

    /**
     * For a robot already cleaning, the same start button sends PauseSwitch 1. Back charge asks
     * first and writes WorkMode only after the dialog is confirmed.
     */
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
        // Properties are given directly rather than through SweepHome.robot, starting the suction
        // at WindPower 1.
        Activity map = openRobot("iot-sweep-6", Map.of("BatteryState", 70, "WorkMode", 0, "WindPower", 1));

        Screens.click(map, "custom_box");
        // The custom parameters open a dialog; picking the high suction level there writes
        // WindPower 3.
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

        // With no zones yet, zone mode starts MapAreaEditActivity instead of a clean, passing
        // AreaEditIndex 2; the -1 default makes a missing extra fail the check.
        chooseMode(map, "zone_clean_btn");
        // Robolectric records started intents instead of launching them, so the editor is checked
        // through its intent.
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MapAreaEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("AreaEditIndex", -1));

        chooseMode(map, "split_area_clean_btn");
        Screens.click(map, "clean_start_btn");
        assertEquals(map.getString(R.string.please_select_clean_split_area), SweepHome.toast());
        // Rooms mode with nothing picked shows the toast and writes no SegmentId.
        assertFalse(IoTCloud.properties("iot-sweep-8").has("SegmentId"));

        Screens.settle();
        // Taps the pixel found in room 2's colour; settle runs first so the rooms are drawn before
        // find looks for it.
        MapSurface.tap(jmap, surface.find(ColorConst.mapNormalColor[1]));
        surface.picture(map, jmap, "MapActivity-room-picked");
        Screens.click(map, "clean_start_btn");
        JSONObject sent = IoTCloud.properties("iot-sweep-8");
        // The tapped room is sent as a one-element array [2], together with MapId 7.
        assertEquals(sent.toString(), "[2]", sent.getJSONObject("SegmentId").getJSONArray("value").toString());
        assertEquals(7, sent.getJSONObject("MapId").getInt("value"));
    }

    /**
     * Faults: a robot stopped by a fault shows the fault's reason when its map opens; a brush error it raises while the
     * map is shown puts up the brush alert and becomes the reason shown; an error the app leaves out doesn't.
     */
    @Test
    public void faultsShowTheirReason() throws Exception {
        // Bound and opened by hand rather than through openRobot, so that an error event is
        // already raised before the map opens.
        IoTCloud.bind("iot-sweep-18", "a1bp8GkMOe2", "dn-18", "Hall robot", SweepHome.robot(WorkState.Faulting.getRawValue()));
        IoTCloud.raiseEvent("iot-sweep-18", "Error", Map.of("ErrorCode", -2101));
        Activity map = SweepHome.openCard(SweepHome.signIn(), "Hall robot");
        String reason = map.getString(R.string.error_code_2101);
        // dialogWith gives the dialog that shows the given text, or null when none does.
        Dialog fault = SweepHome.dialogWith(reason);
        assertNotNull("fault reason shown", fault);
        assertEquals(View.VISIBLE, Screens.view(map, "fault_reason_icon").getVisibility());
        // The fault dialog is closed before the next event is raised.
        SweepHome.withText(fault, map.getString(R.string.close)).performClick();

        IoTCloud.raiseEvent("iot-sweep-18", "Error", Map.of("ErrorCode", -2401));
        Screens.settle();
        // Error -2401, raised while the map is shown, brings up the main brush alert box with its
        // tip text.
        assertEquals(View.VISIBLE, Screens.view(map, "brush_error_alert_box").getVisibility());
        assertEquals(map.getString(R.string.main_brush_error_alert_tips), ((TextView) Screens.view(map, "brush_error_alert")).getText().toString());

        // Error -2605 is raised after the brush error; the asserts below check it does not replace
        // the reason shown.
        IoTCloud.raiseEvent("iot-sweep-18", "Error", Map.of("ErrorCode", -2605));
        Screens.settle();
        Screens.click(map, "device_status");
        Screens.report(map);
        // Tapping the status shows the latest reason the app keeps, the brush error's, and not the
        // one raised last.
        assertNotNull("the latest reason shown", SweepHome.dialogWith(map.getString(R.string.error_code_2401)));
        assertNull(SweepHome.dialogWith(map.getString(R.string.error_code_2605)));
    }

    /**
     * The firmware prompt: a robot offered a newer firmware prompts on its map, which leads to the update page; a
     * robot that runs the offered version doesn't.
     */
    @Test
    public void newerFirmwareIsOffered() throws Exception {
        // Two robots: the hall robot runs 1.2.0 while 1.3.0 is offered; the attic robot already
        // runs 1.3.0.
        IoTCloud.bind("iot-sweep-20", "a1bp8GkMOe2", "dn-20", "Hall robot", SweepHome.robot(0));
        IoTCloud.firmware("iot-sweep-20", "default", "1.2.0", "1.3.0");
        IoTCloud.bind("iot-sweep-21", "a1bp8GkMOe2", "dn-21", "Attic robot", SweepHome.robot(0));
        IoTCloud.firmware("iot-sweep-21", "default", "1.3.0", "1.3.0");
        Activity main = SweepHome.signIn();

        Activity current = SweepHome.openCard(main, "Attic robot");
        assertNull(SweepHome.dialogWith(current.getString(R.string.firmware_update)));
        // The attic map is finished so the home screen is in front again for the next card.
        current.finish();

        Activity map = SweepHome.openCard(main, "Hall robot");
        Screens.report(map);
        Dialog prompt = SweepHome.dialogWith(map.getString(R.string.firmware_update));
        assertNotNull("firmware prompt", prompt);
        // The prompt's go-to-update button leads on to the next activity, checked by its simple
        // class name.
        SweepHome.withText(prompt, map.getString(R.string.goto_update_page)).performClick();
        Screens.settle();
        Activity upgrade = Screens.next();
        assertEquals("FirmwareUpdateActivity", upgrade.getClass().getSimpleName());
    }

    /**
     * Map management: the maps the robot backed up are listed with their pictures; the one in use can't be deleted;
     * another, made a favourite, moves to the collection and is deleted from there.
     */
    @Test
    public void savedMapIsKeptAndDeleted() throws Exception {
        // BackendServer serves the ObjectStore that the backups below and the favourite and delete
        // calls use.
        BackendServer.start();
        // Two backups for device dn-22, map 7 and map 5, with their own timestamps.
        SweepHome.backUpMap("a1bp8GkMOe2", "dn-22", 7, 1700000000L);
        SweepHome.backUpMap("a1bp8GkMOe2", "dn-22", 5, 1690000000L);
        Map<String, Object> robot = new HashMap<>(SweepHome.robot(0));
        // DevMapSend carries map 7, which makes the backup with id 7 the map in use.
        robot.put("DevMapSend", SweepHome.map(7, 1700000000));
        IoTCloud.bind("iot-sweep-22", "a1bp8GkMOe2", "dn-22", "Hall robot", robot);
        Activity map = SweepHome.openCard(SweepHome.signIn(), "Hall robot");
        Screens.click(map, "history_map_btn");
        Activity maps = Screens.next();
        assertEquals(HistoryMapActivity.class, maps.getClass());
        Screens.settle();
        RecyclerView list = (RecyclerView) Screens.view(maps, "map_list");
        assertEquals(2, list.getAdapter().getItemCount());
        Screens.report(maps);
        // lowContrast lists the views whose contrast is too low; the toolbar must have none.
        assertEquals(List.of(), Screens.lowContrast(Screens.view(maps, "toolbar")));
        View inUse = null, older = null;
        // Every row must have a drawable picture; the row showing the "used" text becomes inUse
        // and the other becomes older.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertNotNull("map pictured", ((ImageView) row.findViewById(com.brilator.ft_sweep_robot.R.id.history_map)).getDrawable());
            boolean used = Screens.texts(row).contains(maps.getString(R.string.used));
            if (used) inUse = row; else older = row;
        }
        assertNotNull("the map in use is marked", inUse);
        // The map in use offers no delete button.
        assertEquals(View.GONE, inUse.findViewById(com.brilator.ft_sweep_robot.R.id.delete_map).getVisibility());

        // Making the older map a favourite leaves two keys under the device's collection path and
        // one under its map path.
        older.findViewById(com.brilator.ft_sweep_robot.R.id.map_indicator).performClick();
        Screens.settle();
        String dir = "device/a1bp8GkMOe2/";
        assertEquals(2, ObjectStore.keys(ObjectStore.DEVICE_BUCKET, dir + "collection/dn-22/").size());
        assertEquals(1, ObjectStore.keys(ObjectStore.DEVICE_BUCKET, dir + "map/dn-22/").size());

        // Rows are looked up again after the change, since the list may have rebound them; older
        // is whichever row lacks the "used" text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!Screens.texts(list.getChildAt(i)).contains(maps.getString(R.string.used))) older = list.getChildAt(i);
        }
        older.findViewById(com.brilator.ft_sweep_robot.R.id.delete_map).performClick();
        Screens.settle();
        Dialog ask = SweepHome.dialogWith(maps.getString(R.string.delete_map_msg));
        assertNotNull("asked to delete", ask);
        SweepHome.withText(ask, maps.getString(R.string.confirm)).performClick();
        Screens.settle();
        // Confirmed deletion leaves one key under the delete path and one row in the list.
        assertEquals(1, ObjectStore.keys(ObjectStore.DEVICE_BUCKET, dir + "delete/dn-22/").size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Multi-floor maps (a model that keeps floors): map management leads to the floors the robot keeps, each with its
     * map; the current map saved as a floor is kept as the third, after which no new floor can be asked for; a floor
     * renamed and a floor deleted are so on the robot and on the screen.
     */
    @Test
    public void floorsAreShownAndLimitedToThree() throws Exception {
        Map<String, Object> robot = new HashMap<>(SweepHome.robot(0));
        robot.put("MultiMapData0", SweepHome.floor(4));
        robot.put("MultiMapData1", SweepHome.floor(5));
        // MultiMapsInfo lists the two floors the robot keeps, map ids 4 and 5, so the third slot
        // starts empty.
        robot.put("MultiMapsInfo", List.of("{\"maps\":[{\"mapId\":4},{\"mapId\":5}]}"));
        Activity floors = openFloors("iot-sweep-26", "dn-26", robot);
        SurfaceView current = (SurfaceView) Screens.view(floors, "jmap");
        MapSurface floorSurface = MapSurface.handTo(current);
        Screens.settle();
        assertEquals(View.GONE, Screens.view(floors, "map3_container").getVisibility());

        Screens.click(floors, "save_map");
        assertEquals(floors.getString(R.string.save_floor_map_success), SweepHome.toast());
        // The current map, id 7, is saved into slot MultiMapData2, the third floor.
        assertEquals(7, floor("iot-sweep-26", 2).getJSONObject("data").getInt("mapID"));
        ViewGroup list = (ViewGroup) Screens.view(floors, "floor_maps");
        // Scrolls the floor list to its bottom, at the first child's height less the list's
        // height: a 2400-pixel child in a 1600-pixel list scrolls to 800. The picture is taken
        // there and the list is then scrolled back to the top.
        list.scrollTo(0, list.getChildAt(0).getHeight() - list.getHeight());
        floorSurface.picture(floors, current, "MultiFloorMap-saved");
        list.scrollTo(0, 0);
        // Floors are numbered 1 to 3 in view ids, map1 to map3, while slots are numbered 0 to 2.
        for (int floor = 1; floor <= 3; floor++) {
            assertEquals(View.VISIBLE, Screens.view(floors, "map" + floor + "_container").getVisibility());
            assertNotNull(((ImageView) Screens.view(floors, "map" + floor)).getDrawable());
        }
        // The floor just saved is marked as used, and with three floors kept, asking for a new one
        // shows the maximum-reached toast.
        assertEquals(floors.getString(R.string.used), ((TextView) Screens.view(floors, "use_map3")).getText().toString());
        Screens.click(floors, "create_multi_floor_map");
        assertEquals(floors.getString(R.string.floor_map_reach_max), SweepHome.toast());

        Screens.click(floors, "alert_map1");
        // Renaming goes through the latest dialog, whose message field in this case is an editable
        // EditText.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(com.brilator.ft_common.R.id.message_tv)).setText("Ground floor");
        name.findViewById(com.brilator.ft_common.R.id.positive_btn).performClick();
        Screens.settle();
        assertEquals("Ground floor", ((TextView) Screens.view(floors, "map1_id")).getText().toString());
        // MultiMapsInfo's value holds a JSON string; the first floor listed in it must carry the
        // new name as its tag.
        JSONObject listed = new JSONObject(IoTCloud.properties("iot-sweep-26").getJSONObject("MultiMapsInfo")
                .getJSONArray("value").getString(0)).getJSONArray("maps").getJSONObject(0);
        assertEquals("Ground floor", listed.getString("tag"));
        floorSurface.picture(floors, current, "MultiFloorMap-renamed");

        // Deleting floor 2 after confirmation hides its row and empties slot 1 on the robot, so
        // floor returns null.
        Screens.click(floors, "delete_map2");
        Screens.clickDialogText(floors, "confirm");
        assertEquals(View.GONE, Screens.view(floors, "map2_container").getVisibility());
        assertNull(floor("iot-sweep-26", 1));
        floorSurface.picture(floors, current, "MultiFloorMap-deleted");
    }

    /** The floor the robot keeps in slot MultiMapData0..2, or null when the slot is empty. */
    /** Binds a floor-keeping robot, opens its map from its card, then map management and its floors. */
    private static Activity openFloors(String iotId, String deviceName, Map<String, Object> robot) throws Exception {
        // Floor robots use another product key. The firmware runs the version it is offered, like
        // the attic robot that got no prompt in newerFirmwareIsOffered.
        IoTCloud.bind(iotId, "a1YQ32EzthV", deviceName, "Upstairs robot", robot);
        IoTCloud.firmware(iotId, "default", "1.0.2700", "1.0.2700");
        Activity map = SweepHome.openCard(SweepHome.signIn(), "Upstairs robot");
        Screens.click(map, "history_map_btn");
        // Map management opens first; its multi-floor box then leads to the floors screen, which
        // is returned.
        Activity maps = Screens.next();
        Screens.settle();
        Screens.click(maps, "multi_floor_box");
        return Screens.next();
    }

    /**
     * Slot is 0-based; an empty value array gives null, otherwise the first string is parsed as
     * the floor's JSON.
     */
    private static JSONObject floor(String iotId, int slot) throws Exception {
        JSONArray value = IoTCloud.properties(iotId).getJSONObject("MultiMapData" + slot).getJSONArray("value");
        return value.length() == 0 ? null : new JSONObject(value.getString(0));
    }

    /**
     * Voice update: a newer voice config in the storage makes the map screen send the robot the new file of the pack
     * it speaks, which it downloads; the map opened again, with that version known, sends nothing.
     */
    @Test
    public void newerVoicePackIsSentToTheRobot() throws Exception {
        // The storage must be running for the voice config to be read from ObjectStore.
        BackendServer.start();
        String music = "device/a1bp8GkMOe2/music/";
        // The config, cfg_v3.json, lists two packs, each with a source dir and a zip name: "de"
        // and "en".
        ObjectStore.put(ObjectStore.DEVICE_BUCKET, music + "config/cfg_v3.json",
                "{\"voicePackets\":[{\"src_dir\":\"de\",\"lists\":[{\"name\":\"de_voice.zip\"}]},{\"src_dir\":\"en\",\"lists\":[{\"name\":\"en_voice.zip\"}]}]}"
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        Map<String, Object> robot = new HashMap<>(SweepHome.robot(0));
        // The robot reports en_voice.zip fully downloaded, which marks English as the pack it
        // speaks.
        robot.put("VoicePackProgress", "{\"Name\":\"en_voice.zip\",\"TaskId\":1,\"Progress\":100}");
        IoTCloud.bind("iot-sweep-24", "a1bp8GkMOe2", "dn-24", "Hall robot", robot);
        Activity main = SweepHome.signIn();
        Activity map = SweepHome.openCard(main, "Hall robot");
        Screens.settle();
        JSONObject pack = new JSONObject(IoTCloud.properties("iot-sweep-24").getJSONObject("VoicePackProgress").getString("value"));
        // The name sent is the full storage path, music path plus src_dir plus file name:
        // "device/a1bp8GkMOe2/music/en/en_voice.zip".
        assertEquals(music + "en/en_voice.zip", pack.getString("Name"));
        assertEquals(100, pack.getInt("Progress"));

        map.finish();
        // The task id sent on the first open is kept; a second open that sends nothing leaves it
        // unchanged.
        int task = pack.getInt("TaskId");
        SweepHome.openCard(main, "Hall robot");
        Screens.settle();
        pack = new JSONObject(IoTCloud.properties("iot-sweep-24").getJSONObject("VoicePackProgress").getString("value"));
        assertEquals(task, pack.getInt("TaskId"));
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
        // guide gives null when no guide view is shown, so the first open must show one.
        View guide = guide(map);
        assertNotNull("guide shown", guide);
        Screens.report(map);
        // The first tip's text starts with "Map management", and one click moves on to "Clean
        // mode".
        assertTrue(Screens.texts(guide).toString(), Screens.texts(guide).get(0).startsWith("Map management"));
        guide.performClick();
        Screens.settle();
        assertTrue(Screens.texts(guide).toString(), Screens.texts(guide).get(0).startsWith("Clean mode"));
        // Three more clicks, for tips 2 to 4, step through the rest, after which no guide view
        // remains.
        for (int tip = 2; tip <= 4; tip++) {
            guide.performClick();
            Screens.settle();
        }
        assertNull(guide(map));

        map.finish();
        Activity again = SweepHome.openCard(main, "Hall robot");
        assertTrue(String.valueOf(again), again instanceof MapActivity);
        // The guide is not shown on the second open of the same robot's map.
        assertNull(guide(again));
    }

    /**
     * Looks only at the decor view's direct children, matching by class name since the guide's
     * class isn't imported; null when none matches.
     */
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
        // HisPath track 19 is the robot's path on this map; the doc calls it standing at the door,
        // where the new zones are drawn.
        atTheDoor.put("HisPath", SweepHome.track(19));
        Activity editor = openEditor(openRobot("iot-sweep-10", atTheDoor));
        SweepHome.clickInTab(editor, "add_rectangle");
        SweepHome.clickInTab(editor, "add_wall");
        save(editor);
        // Saving while the robot is in the forbidden area shows the alert and saves no area.
        assertEquals(editor.getString(R.string.robot_in_forbid_area_alert), SweepHome.toast());
        assertEquals(0, savedAreas("iot-sweep-10").getJSONArray("value").length());

        // A new HisPath, track 30, is pushed as a property change while the editor is open.
        IoTCloud.setProperties("iot-sweep-10", new JSONObject().put("HisPath", new JSONArray(SweepHome.track(30))));
        Screens.settle();
        // The surface field was set by openEditor for this editor's map.
        surface.picture(editor, (SurfaceView) Screens.view(editor, "jmap"), "MapAreaEditActivity-no-go");
        save(editor);
        JSONArray zones = savedAreas("iot-sweep-10").getJSONArray("value");
        assertEquals(zones.toString(), 2, zones.length());
        // Saved in the order added: the rectangle as a forbidden zone first, then the wall with
        // tag lineArea.
        assertEquals("forbid", zones.getJSONObject(0).getString("active"));
        assertEquals("lineArea", zones.getJSONObject(1).getString("tag"));
        // A successful save finishes the editor.
        assertTrue(editor.isFinishing());
    }

    /** Clean zones: a new zone needs a name; it is saved with the name given, beside the zone the robot had. */
    @Test
    public void cleanZoneIsNamedAndSaved() throws Exception {
        // An existing clean zone with id 5, "normal" and "area", from 300,300 to 1300,1300, named
        // Desk.
        JsonObject desk = SweepHome.area(5, "normal", "area", 300, 300, 1300, 1300);
        desk.addProperty("name", "Desk");
        Activity editor = openEditor(openRobot("iot-sweep-12", SweepHome.robot(0, desk)));
        Screens.click(editor, "clean_area_tv");
        SweepHome.clickInTab(editor, "add_rectangle");
        SweepHome.clickInTab(editor, "edit_clean_area_btn");
        // An empty name is refused with a toast, and the sheet is then filled again with Sofa.
        nameInSheet("");
        assertEquals(editor.getString(R.string.name_cannot_empty), SweepHome.toast());
        nameInSheet("Sofa");
        surface.picture(editor, (SurfaceView) Screens.view(editor, "jmap"), "MapAreaEditActivity-clean-zones");
        save(editor);
        JSONArray zones = savedAreas("iot-sweep-12").getJSONArray("value");
        assertEquals(zones.toString(), 2, zones.length());
        // The robot's zone stays first and the new one follows, with the same "normal" active
        // value.
        assertEquals("Desk", zones.getJSONObject(0).getString("name"));
        assertEquals("Sofa", zones.getJSONObject(1).getString("name"));
        assertEquals("normal", zones.getJSONObject(1).getString("active"));
    }

    /**
     * Rooms, in German: the tabs and the room tools show whole words; the room tapped takes a name no other room has;
     * two rooms tapped are merged on the robot; a room tapped for splitting is split along the line the editor offers
     * across it.
     */
    @Test
    public void roomIsRenamed() throws Exception {
        // The device name here is "dn-iot-sweep-14", since IoTCloud is bound directly rather than
        // through openRobot.
        IoTCloud.bind("iot-sweep-14", "a1bp8GkMOe2", "dn-iot-sweep-14", "Hall robot", SweepHome.robot(0));
        Activity main = SweepHome.signIn();
        Screens.click(main, "my_page");
        Screens.click(main, "language_box");
        Activity languages = Screens.next();
        ((RecyclerView) Screens.view(languages, "language_list")).findViewHolderForAdapterPosition(3).itemView.performClick();
        Screens.settle();
        // The signed-in screen is reopened after the language change before going back home.
        main = SignedIn.reopened(main);
        Screens.click(main, "home_page");
        Activity editor = openEditor(SweepHome.openCard(main, "Hall robot"));
        Screens.report(editor);
        Screens.click(editor, "room_tv");
        Screens.report(editor);
        // assertWholeWords runs on both the top bar and the container, which hold the tabs and the
        // room tools.
        Screens.assertWholeWords(Screens.view(editor, "top_bar"));
        Screens.assertWholeWords(Screens.view(editor, "container"));
        assertEquals(List.of(), Screens.lowContrast(editor.getWindow().getDecorView()));
        SweepHome.clickInTab(editor, "rename_area_box");
        // Room 2 is tapped for renaming; Kitchen is refused with a "name cannot repeat" toast
        // because room 1 has that name.
        MapSurface.tap(Screens.view(editor, "jmap"), surface.find(ColorConst.mapNormalColor[1]));
        nameInSheet("Kitchen");
        assertEquals(editor.getString(R.string.name_cannot_repeat), SweepHome.toast());
        nameInSheet("Nursery");
        surface.picture(editor, (SurfaceView) Screens.view(editor, "jmap"), "MapAreaEditActivity-rooms");
        // Room names come back in autoAreaValue, room 1 first.
        JSONArray rooms = savedAreas("iot-sweep-14").getJSONArray("autoAreaValue");
        assertEquals("Kitchen", rooms.getJSONObject(0).getString("name"));
        assertEquals("Nursery", rooms.getJSONObject(1).getString("name"));

        View map = Screens.view(editor, "jmap");
        // Both rooms are found once, before merging, and the same points are tapped again for the
        // split.
        Point kitchen = surface.find(ColorConst.mapNormalColor[0]), nursery = surface.find(ColorConst.mapNormalColor[1]);
        SweepHome.clickInTab(editor, "merge_area_box");
        MapSurface.tap(map, kitchen);
        MapSurface.tap(map, nursery);
        save(editor);
        JSONObject sent = IoTCloud.properties("iot-sweep-14");
        // A merge is sent as Operate "merge", with Extra a JSON string naming the two rooms as
        // pixel1 1 and pixel2 2.
        assertEquals(sent.toString(), "merge", sent.getJSONObject("Operate").getString("value"));
        JSONObject merged = new JSONObject(sent.getJSONObject("Extra").getString("value"));
        assertEquals(1, merged.getInt("pixel1"));
        assertEquals(2, merged.getInt("pixel2"));

        SweepHome.clickInTab(editor, "split_area_box");
        MapSurface.tap(map, nursery);
        save(editor);
        sent = IoTCloud.properties("iot-sweep-14");
        assertEquals(sent.toString(), "split", sent.getJSONObject("Operate").getString("value"));
        // A split is sent as Operate "split", with the room in Extra's pixel, here 2.
        assertEquals(2, new JSONObject(sent.getJSONObject("Extra").getString("value")).getInt("pixel"));
    }

    /**
     * Set by openEditor to the editor's map surface; the editor tests read it after that call.
     */
    private MapSurface surface;

    /** The area settings of the map screen open the area editor (its map given a surface). */
    private Activity openEditor(Activity map) throws Exception {
        // Area settings must open MapAreaEditActivity; its map is handed to a new MapSurface and
        // settled, and its whole window must pass the contrast check.
        Screens.click(map, "area_settings");
        Activity editor = Screens.next();
        assertTrue(String.valueOf(editor), editor instanceof MapAreaEditActivity);
        surface = MapSurface.handTo((SurfaceView) Screens.view(editor, "jmap"));
        Screens.settle();
        assertEquals(List.of(), Screens.lowContrast(editor.getWindow().getDecorView()));
        return editor;
    }

    /**
     * Saving is the editor's done menu item, followed by settle so the properties sent can be read
     * straight after.
     */
    private static void save(Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.edit_done);
        Screens.settle();
    }

    /** Types the name in the naming sheet and confirms it. */
    private static void nameInSheet(String name) {
        // The latest dialog is the naming sheet just opened by the action before.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(com.brilator.ft_sweep_robot.R.id.name_edit_text)).setText(name);
        sheet.findViewById(com.brilator.ft_sweep_robot.R.id.confirm_btn).performClick();
        Screens.settle();
    }

    /** The AreaInfoArray the robot keeps. */
    private static JSONObject savedAreas(String iotId) throws Exception {
        // AreaInfoArray's value holds one JSON string, which is parsed here.
        return new JSONObject(IoTCloud.properties(iotId).getJSONObject("AreaInfoArray").getJSONArray("value").getString(0));
    }

    /**
     * Opens the clean mode popup and clicks the named button in it, resolving the name to an id in
     * the app's package.
     */
    private static void chooseMode(Activity map, String button) {
        Screens.click(map, "clean_mode");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(map.getResources().getIdentifier(button, "id", map.getPackageName())).performClick();
        Screens.settle();
    }

    /** A robot standing by without a fault: a tap on its status puts up no fault. */
    @Test
    public void healthyRobotStatusShowsNoFault() throws Exception {
        // A standby robot without a fault: tapping its status must not show the unknown-fault
        // message.
        Activity map = openRobot("iot-sweep-30", SweepHome.robot(0));
        Screens.click(map, "device_status");
        assertNull(SweepHome.dialogWith(map.getString(R.string.machine_unknown_fault_msg)));
    }

    /** A floor slot the robot keeps empty with a one-character placeholder isn't shown, and takes the map saved. */
    @Test
    public void placeholderFloorSlotTakesTheSavedMap() throws Exception {
        Map<String, Object> robot = new HashMap<>(SweepHome.robot(0));
        robot.put("MultiMapData0", SweepHome.floor(4));
        robot.put("MultiMapData1", SweepHome.floor(5));
        // Slot 2 holds the one-character string "0" instead of a floor.
        robot.put("MultiMapData2", List.of("0"));
        robot.put("MultiMapsInfo", List.of("{\"maps\":[{\"mapId\":4},{\"mapId\":5}]}"));
        Activity floors = openFloors("iot-sweep-32", "dn-32", robot);
        MapSurface.handTo((SurfaceView) Screens.view(floors, "jmap"));
        Screens.settle();
        // The placeholder slot's row stays hidden, and the map saved next goes into that slot with
        // mapID 7.
        assertEquals(View.GONE, Screens.view(floors, "map3_container").getVisibility());

        Screens.click(floors, "save_map");
        assertEquals(floors.getString(R.string.save_floor_map_success), SweepHome.toast());
        assertEquals(7, floor("iot-sweep-32", 2).getJSONObject("data").getInt("mapID"));
    }
}
