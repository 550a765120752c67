package com.brilator.ft_sweep_robot;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brilator.backend_stub.BackendServer;
import com.brilator.backend_stub.ObjectStore;
import com.brilator.start.Accounts;
import com.brilator.start.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.jpountz.lz4.LZ4Factory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * A user whose robots are bound in the IoT stand-in signs in from the launcher and opens a robot from its card on
 * the home screen; the map a robot sends: two rooms behind walls, a dock and the robot's track.
 */
public final class SweepHome {
    static final int W = 100, H = 70;
    private static int users;

    private SweepHome() {
    }

    /** The launcher, the login screen (terms agreed), the email login: returns the main screen. */
    static Activity signIn() throws Exception {
        BackendServer.start();
        String email = "sweeper" + (++users) + "@example.com";
        Accounts.register(email, "secret123");
        Application app = RuntimeEnvironment.getApplication();
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity login = Screens.next();
        Screens.clickDialogText(login, "agree");
        Screens.click(login, "phone_or_email_login");
        Activity pass = Screens.next();
        Screens.type(pass, "username", email);
        Screens.type(pass, "password", "secret123");
        Screens.click(pass, "login");
        Activity main = Screens.next();
        while (main != null && main.getClass() == pass.getClass()) main = Screens.next();
        Screens.settle();
        return main;
    }

    /** Scrolls the home cards to the one that shows the nickname and taps its picture; returns the screen it opens. */
    public static Activity openCard(Activity main, String nickName) throws Exception {
        RecyclerView list = (RecyclerView) Screens.view(main, "product_list");
        Screens.await("the home cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            Screens.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                if (Screens.texts(card).contains(nickName)) {
                    card.findViewById(main.getResources().getIdentifier("device_cover", "id", main.getPackageName())).performClick();
                    Screens.settle();
                    return Screens.next();
                }
            }
        }
        throw new IllegalStateException("no card '" + nickName + "' on the home screen: " + Screens.texts(list));
    }

    /** Taps the view of the area editor's shown tab (the tabs' tools share ids). */
    static void clickInTab(Activity editor, String idName) {
        android.view.ViewGroup tabs = (android.view.ViewGroup) Screens.view(editor, "container");
        int id = editor.getResources().getIdentifier(idName, "id", editor.getPackageName());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab.getVisibility() == View.VISIBLE && tab.findViewById(id) != null) {
                tab.findViewById(id).performClick();
                Screens.settle();
                return;
            }
        }
        throw new IllegalStateException("no '" + idName + "' on the shown tab");
    }

    /** The shown dialog that shows the text, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** The view of the dialog that shows the text, or null. */
    static View withText(Dialog dialog, String text) {
        return withText(dialog.getWindow().getDecorView(), text);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the last toast (the app's snack). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView text = toast.getView().findViewById(toast.getView().getResources()
                .getIdentifier("tv_toast", "id", RuntimeEnvironment.getApplication().getPackageName()));
        return text.getText().toString();
    }

    /** DevMapSend as the robot sends it (5 cm cells): room 1 on the left, room 2 on the right, a wall with a door between. */
    static List<String> map(int mapId) {
        return map(mapId, 1);
    }

    /** The map with the path (the clean) it was drawn on. */
    static List<String> map(int mapId, int pathId) {
        byte[] cells = new byte[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean outside = x < 2 || x > W - 3 || y < 2 || y > H - 3;
                boolean wall = x == 2 || x == W - 3 || y == 2 || y == H - 3 || (x == W / 2 && (y < 30 || y > 40));
                cells[y * W + x] = outside ? 0x7f : wall ? 0x00 : (byte) (x < W / 2 ? 1 : 2);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("map", Base64.getEncoder().encodeToString(LZ4Factory.fastestInstance().fastCompressor().compress(cells)));
        data.addProperty("width", W);
        data.addProperty("height", H);
        data.addProperty("resolution", 0.05);
        data.addProperty("x_min", 0);
        data.addProperty("y_min", 0);
        data.addProperty("mapId", mapId);
        data.addProperty("pathId", pathId);
        data.addProperty("autoAreaId", 1);
        data.add("chargeHandlePos", ints(600, 1750));
        JsonObject bean = new JsonObject();
        bean.add("data", data);
        bean.addProperty("infoType", 1);
        return List.of(bean.toString());
    }

    /**
     * A map the robot backed up after a clean, as it uploads it to the object storage: the backup (.bkmap) under map/
     * and the clean's record (.txt, the map with its rooms) under clean/, named mac_mapId_start_end_area_flag.
     */
    static void backUpMap(String productKey, String deviceName, int mapId, long start) {
        String name = "mac_" + mapId + "_" + start + "_" + (start + 3600) + "_12_0";
        String dir = "device/" + productKey + "/";
        ObjectStore.put(ObjectStore.DEVICE_BUCKET, dir + "map/" + deviceName + "/" + name + ".bkmap", new byte[]{1, 2, 3});
        ObjectStore.put(ObjectStore.DEVICE_BUCKET, dir + "clean/" + deviceName + "/" + name + ".txt",
                floor(mapId).get(0).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A map with its rooms as the robot keeps it for a floor (MultiMapData0..2) or a clean's record. */
    static List<String> floor(int mapId) {
        JsonObject data = JsonParser.parseString(map(mapId).get(0)).getAsJsonObject().getAsJsonObject("data");
        data.addProperty("mapID", mapId);
        data.add("autoAreaValue", JsonParser.parseString(rooms(mapId).get(0)).getAsJsonObject().get("autoAreaValue"));
        for (String text : new String[]{"chargeHandleState", "events", "mac"}) data.addProperty(text, "");
        JsonObject record = new JsonObject();
        record.add("data", data);
        record.addProperty("infoType", 1);
        return List.of(record.toString());
    }

    /** AreaInfoArray: the two rooms with their names, and the clean zones, no-go zones and carpets given. */
    static List<String> rooms(int mapId, JsonObject... areas) {
        JsonArray auto = new JsonArray();
        auto.add(room(1, "Kitchen", 150, 2450));
        auto.add(room(2, "Bedroom", 2550, 4850));
        JsonArray value = new JsonArray();
        for (JsonObject a : areas) value.add(a);
        JsonObject info = new JsonObject();
        info.add("autoAreaValue", auto);
        info.addProperty("mapId", mapId);
        info.add("value", value);
        return List.of(info.toString());
    }

    private static JsonObject room(int id, String name, int x0, int x1) {
        JsonObject room = area(id, "normal", "autolayer", x0, 150, x1, 3350);
        room.addProperty("name", name);
        room.add("pos", ints((x0 + x1) / 2, 1750));
        return room;
    }

    /** A rectangle area in world millimetres: active "normal" (clean zone), "forbid" (no-go zone) or "carpet". */
    static JsonObject area(int id, String active, String mode, int x0, int y0, int x1, int y1) {
        JsonObject area = new JsonObject();
        area.addProperty("active", active);
        area.addProperty("id", id);
        area.addProperty("mode", mode);
        JsonArray v = new JsonArray();
        v.add(ints(x0, y0));
        v.add(ints(x1, y0));
        v.add(ints(x1, y1));
        v.add(ints(x0, y1));
        area.add("vertexs", v);
        return area;
    }

    /**
     * HisPath: the track from the dock (600, 1750) eastwards, 10 cm a step: 19 steps end at the door in the middle
     * of the map, 30 in room 2 (header: path id, start x, y, data length; LZ4 steps of x, y).
     */
    static List<String> track(int count) {
        ByteBuffer steps = ByteBuffer.allocate(4 * count).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) steps.putShort((short) 100).putShort((short) 0);
        byte[] packed = LZ4Factory.fastestInstance().fastCompressor().compress(steps.array());
        ByteBuffer all = ByteBuffer.allocate(12 + packed.length).order(ByteOrder.LITTLE_ENDIAN);
        all.putInt(1).putShort((short) 600).putShort((short) 1750).putInt(steps.capacity()).put(packed);
        return List.of(Base64.getEncoder().encodeToString(all.array()));
    }

    /** The properties of a docked robot with its map, rooms and track. */
    static Map<String, Object> robot(int workMode, JsonObject... areas) {
        return Map.of("BatteryState", 80, "WorkMode", workMode, "DevMapSend", map(7), "AreaInfoArray", rooms(7, areas),
                "HisPath", track(30));
    }

    private static JsonArray ints(int a, int b) {
        JsonArray p = new JsonArray();
        p.add(a);
        p.add(b);
        return p;
    }
}
