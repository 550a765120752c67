package com.brilator.ft_sweep_robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_common.data.global.ColorConst;
import com.brilator.ft_resources.R;
import com.brilator.ft_sweep_robot.activity.HistoryMapActivity;
import com.brilator.ft_sweep_robot.activity.JoinTwinActivity;
import com.brilator.ft_sweep_robot.activity.MapActivity;
import com.brilator.ft_sweep_robot.d1_pro.D1ProMapActivity;
import com.brilator.ft_sweep_robot.d1_pro.TwinMapActivity;
import com.brilator.ft_sweep_robot.d1_pro.TwinSettingsActivity;
import com.brilator.start.Screens;
import com.google.gson.JsonObject;

import net.jpountz.lz4.LZ4Factory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * D1 Pro robots and their twin pairs, which the app offers in its test environment (the backend stand-in serves as
 * it): the D1 Pro map and its options, pairing two D1 Pros, and the pair's dashboard from its home card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class D1ProMapActivityTest {
    private static final String D1_PRO = "a1DGL4njNbi";

    @Before
    public void testEnvironment() {
        System.setProperty("backend.test.env", "true");
    }

    /** The D1 Pro's card opens its map with the rooms drawn; the map button's sheet leads to the saved maps. */
    @Test
    public void d1ProMapFromTheHomeCard() throws Exception {
        IoTCloud.bind("iot-d1pro-1", D1_PRO, "dn-d1-1", "Upstairs robot", SweepHome.robot(0));
        Activity map = SweepHome.openCard(SweepHome.signIn(), "Upstairs robot");
        assertTrue(String.valueOf(map), map instanceof D1ProMapActivity);
        SurfaceView jmap = (SurfaceView) Screens.view(map, "jmap");
        MapSurface surface = MapSurface.handTo(jmap);
        Screens.settle();
        surface.picture(map, jmap, "D1ProMapActivity-map");
        assertNotNull("room 1 drawn", surface.find(ColorConst.mapNormalColor[0]));
        assertNotNull("room 2 drawn", surface.find(ColorConst.mapNormalColor[1]));

        Screens.click(map, "history_map_btn");
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.report(map);
        sheet.findViewById(com.brilator.ft_common.R.id.box1).performClick();
        Screens.settle();
        assertEquals(HistoryMapActivity.class, Screens.next().getClass());
    }

    /** The robot reports the track of its clean (a list of segments): the D1 Pro map draws it over the rooms. */
    @Test
    public void d1ProMapDrawsTheReportedTrack() throws Exception {
        IoTCloud.bind("iot-d1pro-4", D1_PRO, "dn-d1-4", "Hall robot", SweepHome.robot(0));
        Activity map = SweepHome.openCard(SweepHome.signIn(), "Hall robot");
        SurfaceView jmap = (SurfaceView) Screens.view(map, "jmap");
        MapSurface surface = MapSurface.handTo(jmap);
        Screens.settle();
        int before = white(surface.frame());
        StringBuilder poses = new StringBuilder("600,1750,0");
        for (int x = 700; x <= 3000; x += 100) poses.append(',').append(x).append(",1750,0");
        byte[] track = ("[{\"type\":0,\"pose\":[" + poses + "]}]").getBytes(StandardCharsets.UTF_8);
        byte[] packed = LZ4Factory.fastestInstance().fastCompressor().compress(track);
        JSONObject report = new JSONObject().put("his_path", Base64.getEncoder().encodeToString(packed))
                .put("lz4_len", packed.length).put("original_size", track.length).put("path_id", 1);
        IoTCloud.setProperties("iot-d1pro-4", new JSONObject().put("ghHisPath", new JSONArray().put(report.toString())));
        Screens.settle();
        surface.picture(map, jmap, "D1ProMapActivity-track");
        int after = white(surface.frame());
        assertTrue(before + " -> " + after, after > before + 100);
    }

    /** The white pixels of a frame (the colour the map draws the track in). */
    private static int white(Bitmap frame) {
        int n = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int c = frame.getPixel(x, y);
                if (Color.red(c) > 247 && Color.green(c) > 247 && Color.blue(c) > 247) n++;
            }
        }
        return n;
    }

    /**
     * David: without a map its map screen offers fast mapping, which starts a mapping clean; once the robot has sent
     * its map, the area editor's carpet tab takes one carpet (not two), saved with the robot's areas.
     */
    @Test
    public void davidMapsFastAndKeepsOneCarpet() throws Exception {
        IoTCloud.bind("iot-david-1", "a1GopA4ZOI3", "dn-david-1", "Study robot", Map.of("BatteryState", 80, "WorkMode", 0));
        Activity map = SweepHome.openCard(SweepHome.signIn(), "Study robot");
        assertTrue(String.valueOf(map), map instanceof MapActivity);
        assertEquals(View.VISIBLE, Screens.view(map, "fast_clean_box").getVisibility());
        assertEquals(View.GONE, Screens.view(map, "jmap").getVisibility());
        Screens.report(map);
        Screens.click(map, "fast_mapping_btn");
        JSONObject sent = IoTCloud.properties("iot-david-1");
        assertEquals(sent.toString(), 0, sent.getJSONObject("MapId").getInt("value"));
        assertEquals(0, sent.getJSONObject("StartMode").getInt("value"));

        IoTCloud.setProperties("iot-david-1", new JSONObject().put("DevMapSend", new JSONArray(SweepHome.map(7)))
                .put("AreaInfoArray", new JSONArray(SweepHome.rooms(7))));
        Screens.settle();
        assertEquals(View.GONE, Screens.view(map, "fast_clean_box").getVisibility());
        assertEquals(View.VISIBLE, Screens.view(map, "jmap").getVisibility());

        Screens.click(map, "area_settings");
        Activity editor = Screens.next();
        MapSurface surface = MapSurface.handTo((SurfaceView) Screens.view(editor, "jmap"));
        Screens.settle();
        Screens.click(editor, "carpet_area_tv");
        SweepHome.clickInTab(editor, "add_rectangle");
        SweepHome.clickInTab(editor, "add_rectangle");
        assertEquals(editor.getString(R.string.carpet_area_reach_max), SweepHome.toast());
        surface.picture(editor, (SurfaceView) Screens.view(editor, "jmap"), "MapAreaEditActivity-carpet");
        shadowOf(editor).clickMenuItem(R.id.edit_done);
        Screens.settle();
        JSONArray areas = new JSONObject(IoTCloud.properties("iot-david-1").getJSONObject("AreaInfoArray")
                .getJSONArray("value").getString(0)).getJSONArray("value");
        assertEquals(areas.toString(), 1, areas.length());
        assertEquals("carpet", areas.getJSONObject(0).getString("active"));
    }

    /**
     * Pairing: the home screen's pair button lists the D1 Pros; one robot can't be paired alone, two can; on the
     * next start the pair has its card, which opens the twins' dashboard, where the clean type goes to the pair; once a
     * robot has reported, the twins' settings unpair them and go back home.
     */
    @Test
    public void twoD1ProsArePairedAndCleanTogether() throws Exception {
        IoTCloud.bind("iot-d1pro-2", D1_PRO, "dn-d1-2", "Left robot", SweepHome.robot(0));
        IoTCloud.bind("iot-d1pro-3", D1_PRO, "dn-d1-3", "Right robot", SweepHome.robot(0));
        Activity main = SweepHome.signIn();
        Screens.click(main, "join_dual_start");
        Activity join = Screens.next();
        assertEquals(JoinTwinActivity.class, join.getClass());
        RecyclerView robots = (RecyclerView) Screens.view(join, "machine_list");
        assertEquals(2, robots.getAdapter().getItemCount());
        robots.getChildAt(0).performClick();
        Screens.click(join, "add_try_btn");
        assertEquals(join.getString(R.string.please_select_two_device), SweepHome.toast());
        robots.getChildAt(1).performClick();
        Screens.report(join);
        Screens.click(join, "add_try_btn");
        assertTrue(join.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity again = Screens.next();
        Screens.settle();
        Activity twins = SweepHome.openCard(again, "Left robot");
        assertEquals(TwinMapActivity.class, twins.getClass());
        Screens.report(twins);
        IoTCloud.setProperties("iot-d1pro-2", new JSONObject().put("BatteryState", 60));
        Screens.settle();
        Screens.click(twins, "layup_clean_box");
        List<JsonObject> sent = BackendServer.executed();
        assertEquals(sent.toString(), 2, sent.get(sent.size() - 1).get("type").getAsInt());

        shadowOf(twins).clickMenuItem(R.id.device_menu);
        Activity settings = Screens.next();
        assertEquals(TwinSettingsActivity.class, settings.getClass());
        Screens.report(settings);
        Screens.click(settings, "delete_device");
        SweepHome.withText(SweepHome.dialogWith(settings.getString(R.string.confirm_delete_device_alert)),
                settings.getString(R.string.confirm)).performClick();
        Screens.settle();
        assertTrue(settings.isFinishing() && twins.isFinishing());
    }
}
