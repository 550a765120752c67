/*
 * Robolectric tests that walk the robot's settings services end to end. Each test seeds the
 * backend first (object-store files, cloud properties, a firmware offer), reaches the screen
 * through the RobotHome helpers (register, sign in, home card, map menu, settings hub) and then
 * acts through Screens clicks, typing and touch events. Results are read from views, toasts, the
 * device's cloud properties and the commands the remote-control device recorded. The private
 * helpers build clean-record objects, hold touches on the control pad and read QR bitmaps. The
 * native graphics mode gives the QR bitmap drawn pixels for decode to read.
 */
package com.brilator.ft_robot_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.apiclient.RemoteControlDevice;
import com.brilator.backend_stub.BackendServer;
import com.brilator.backend_stub.ObjectStore;
import com.brilator.ft_resources.R;
import com.brilator.ft_sweep_robot.SweepHome;
import com.brilator.start.Screens;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.jpountz.lz4.LZ4Factory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The robot's services from its settings: firmware update, voice packs, sharing, clean history and remote control,
 * each reached from the home card, the map's menu and the settings hub.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotServicesTest {
    /**
     * The same product key RobotHome.openRobot binds with, so object-store paths built from it
     * under device/<key>/ are the ones this robot's screens look up.
     */
    private static final String PK = "a1bp8GkMOe2";

    /** A docked robot downloads and installs the offered firmware; undocked it is refused. */
    @Test
    public void updatesTheFirmware() throws Exception {
        // WorkMode 0 is the state in which the first update tap below is refused with the charging
        // toast.
        Activity map = RobotHome.openRobot("iot-fw-1", Map.of("BatteryState", 80, "WorkMode", 0));
        // The offer is made after the robot opens but before the settings hub, which must show the
        // new-firmware icon when it loads.
        IoTCloud.firmware("iot-fw-1", "main", "1.0.0", "1.1.0");
        Activity settings = RobotHome.settings(map);
        assertEquals(View.VISIBLE, Screens.view(settings, "new_fw_icon").getVisibility());
        Screens.report(settings);

        Activity update = RobotHome.go(settings, "box_firmware_update");
        Screens.report(update);
        assertEquals(View.VISIBLE, Screens.view(update, "find_update_box").getVisibility());
        assertEquals(View.GONE, Screens.view(update, "latest_version_box").getVisibility());
        assertTrue(text(update, "update_version"), text(update, "update_version").contains("1.1.0"));

        Screens.click(update, "update_now");
        // The refusal is checked right after the tap, while WorkMode is still 0.
        assertEquals(update.getString(R.string.please_charging), Screens.toast());

        // WorkMode 3 is the state under which the second tap is accepted; the settle lets the app
        // take in the changed property before the tap.
        IoTCloud.setProperties("iot-fw-1", new JSONObject().put("WorkMode", 3));
        Screens.settle();
        Screens.click(update, "update_now");
        assertEquals(View.VISIBLE, Screens.view(update, "updating_box").getVisibility());
        Screens.report(update);
        Screens.settle();
        // Two settles before the result is checked, so the download and the install both complete;
        // the updating box shows between the tap and these settles.
        Screens.settle();
        assertEquals(update.getString(R.string.update_success), Screens.toast());
        assertEquals(View.VISIBLE, Screens.view(update, "latest_version_box").getVisibility());
        assertEquals(View.GONE, Screens.view(update, "updating_box").getVisibility());
        assertEquals(update.getString(R.string.current_firmware_version_format, "1.1.0"), text(update, "current_version"));
        Screens.report(update);
        // The settings hub is still under the update screen, and its icon clears once the robot
        // reports the new version.
        assertEquals(View.GONE, Screens.view(settings, "new_fw_icon").getVisibility());
    }

    /** The voice packs listed in storage, the robot's own selected; a confirmed switch downloads the other one. */
    @Test
    public void switchesTheVoicePack() throws Exception {
        BackendServer.start();
        String voices = "{\"voicePackets\":[{\"src_dir\":\"en\",\"language_dec\":\"English\",\"lists\":[{\"name\":\"en_v2.zip\"}]},"
                + "{\"src_dir\":\"de\",\"language_dec\":\"Deutsch\",\"lists\":[{\"name\":\"de_v2.zip\"}]}]}";
        // The config file name carries the version v2 that the pack names also carry.
        ObjectStore.put(ObjectStore.DEVICE_BUCKET, "device/" + PK + "/music/config/cfg_v2.json", voices.getBytes(StandardCharsets.UTF_8));
        // The reported progress names the English pack at 100, which is what makes row 0 the
        // selected one on open.
        String inUse = "{\"Name\":\"device/" + PK + "/music/en/en_v2.zip\",\"TaskId\":1,\"Progress\":100}";
        // VoicePackProgress is stored as a JSON string inside the property, which progress()
        // parses a second time.
        Activity map = RobotHome.openRobot("iot-voice-1", Map.of("BatteryState", 80, "WorkMode", 0, "VoicePackProgress", inUse));
        Screens.settle();
        Activity settings = RobotHome.settings(map);
        Activity voice = RobotHome.go(settings, "box_voice_package");
        Screens.report(voice);
        RecyclerView list = (RecyclerView) Screens.view(voice, "voice_package_list");
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(selected(list, 0));

        list.getChildAt(1).performClick();
        Screens.settle();
        Screens.report(voice);
        // Cancelling the switch dialog must leave both the selection and the robot's reported pack
        // untouched.
        Screens.clickDialogText(voice, "cancel");
        assertTrue(selected(list, 0));
        assertEquals("device/" + PK + "/music/en/en_v2.zip", progress("iot-voice-1").getString("Name"));

        list.getChildAt(1).performClick();
        Screens.settle();
        // Confirming switches to row 1; after the settles the reported name moves to the de path
        // at progress 100 and the radio buttons follow it.
        Screens.clickDialogText(voice, "confirm_switch");
        Screens.settle();
        Screens.settle();
        assertEquals("device/" + PK + "/music/de/de_v2.zip", progress("iot-voice-1").getString("Name"));
        assertEquals(100, progress("iot-voice-1").getInt("Progress"));
        assertEquals(voice.getString(R.string.voice_package_download_success), Screens.toast());
        assertTrue(selected(list, 1));
        assertFalse(selected(list, 0));
    }

    /** A file in the voice config folder whose name holds no version is passed over: the packs still show. */
    @Test
    public void listsTheVoicePacksBesideAFileWithoutVersion() throws Exception {
        BackendServer.start();
        String voices = "{\"voicePackets\":[{\"src_dir\":\"en\",\"language_dec\":\"English\",\"lists\":[{\"name\":\"en_v2.zip\"}]},"
                + "{\"src_dir\":\"de\",\"language_dec\":\"Deutsch\",\"lists\":[{\"name\":\"de_v2.zip\"}]}]}";
        String config = "device/" + PK + "/music/config/";
        ObjectStore.put(ObjectStore.DEVICE_BUCKET, config + "cfg_v2.json", voices.getBytes(StandardCharsets.UTF_8));
        // A file beside the config whose name has no version; the list must still hold both packs
        // from cfg_v2.json.
        ObjectStore.put(ObjectStore.DEVICE_BUCKET, config + "cfg_readme.txt", "{}".getBytes(StandardCharsets.UTF_8));
        Activity settings = RobotHome.openSettings("iot-voice-2", Map.of("BatteryState", 80, "WorkMode", 0));
        Activity voice = RobotHome.go(settings, "box_voice_package");
        Screens.report(voice);
        assertEquals(2, ((RecyclerView) Screens.view(voice, "voice_package_list")).getAdapter().getItemCount());
    }

    /** The cleans the robot uploaded, totalled and newest first; a record opens its detail; a file of another name is no record. */
    @Test
    public void showsTheCleanHistory() throws Exception {
        BackendServer.start();
        String dir = "device/" + PK + "/clean/dn-iot-rec-1/";
        // Worked numbers: start 1700000000 and end 1700001800 give 1800 s, or 30 minutes, over
        // area 25.
        record(dir + "rec_7_1700000000_1700001800_25_0_1");
        // Starts 90000 s later: 3600 s, or 60 minutes, over area 40, so it is the newest and is
        // listed first.
        record(dir + "rec_7_1700090000_1700093600_40_0_1");
        // A file of another name in the same folder must not count as a record.
        ObjectStore.put(ObjectStore.DEVICE_BUCKET, dir + "notes.txt", "{}".getBytes(StandardCharsets.UTF_8));
        Activity settings = RobotHome.openSettings("iot-rec-1", Map.of("BatteryState", 80, "WorkMode", 0));
        Activity records = RobotHome.go(settings, "box_clean_record");
        Screens.report(records);
        // Totals: 2 records, area 25 + 40 = 65, minutes 30 + 60 = 90.
        assertEquals("2", text(records, "clean_count_value"));
        assertEquals("65", text(records, "clean_square_value"));
        assertEquals("90", text(records, "clean_duration_value"));

        RecyclerView list = (RecyclerView) Screens.view(records, "clean_list");
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the newest record, so its detail shows 40 and 60 rather than 25 and 30.
        list.getChildAt(0).performClick();
        Screens.settle();
        Activity detail = Screens.next();
        Screens.report(detail);
        assertEquals("40", text(detail, "clean_square_value"));
        assertEquals("60", text(detail, "clean_duration_value"));
    }

    /** On the robot's Wi-Fi, a move and a return to the dock reach the robot; off Wi-Fi nothing is sent. */
    @Test
    public void remoteControlMovesTheRobot() throws Exception {
        Activity settings = RobotHome.openSettings("iot-remote-1", Map.of("BatteryState", 80, "WorkMode", 0));
        Activity remote = RobotHome.go(settings, "box_remote");
        Screens.report(remote);
        View panel = Screens.view(remote, "control_panel");

        // No active network info is set yet, so the press must be refused with the Wi-Fi toast and
        // record no command.
        press(panel);
        assertEquals(remote.getString(R.string.wifi_is_not_enable), Screens.toast());
        assertTrue(RemoteControlDevice.commands("iot-remote-1").isEmpty());

        ConnectivityManager cm = (ConnectivityManager) remote.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as a connected Wi-Fi network, which is what lets presses reach
        // the robot.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        press(panel);
        // A second press follows the first; the assertion only needs 3005 somewhere in the
        // recorded commands.
        press(panel);
        assertTrue(RemoteControlDevice.commands("iot-remote-1").toString(),
                RemoteControlDevice.commands("iot-remote-1").contains(3005));

        Screens.click(remote, "charge_img");
        Screens.settle();
        List<Integer> got = RemoteControlDevice.commands("iot-remote-1");
        // The dock button's command must be the last one recorded, after any moves from the
        // presses.
        assertEquals(got.toString(), 3000, (int) got.get(got.size() - 1));
    }

    /** Sharing by account: an email no user has is refused; another user of the app accepts the robot in the message centre. */
    @Test
    public void sharesWithAnotherAccount() throws Exception {
        // The friend registers and signs in first so that an account with that email exists before
        // the owner shares.
        String friend = RobotHome.register();
        Activity friendHome = RobotHome.signIn(friend);
        // the home tab shown a second time syncs the account's cloud identity with the backend
        Screens.click(friendHome, "my_page");
        Screens.click(friendHome, "home_page");
        Activity login = RobotHome.logOut(friendHome);
        String owner = RobotHome.register();
        // Bound right after the owner's registration, as openRobot does, then the owner logs in on
        // the login screen the friend's logout left.
        IoTCloud.bind("iot-share-1", PK, "dn-iot-share-1", "Hall robot", Map.of("BatteryState", 80, "WorkMode", 0));
        Activity ownerHome = RobotHome.logIn(login, owner);
        Activity settings = RobotHome.settings(SweepHome.openCard(ownerHome, "Hall robot"));
        Activity sharing = RobotHome.go(settings, "box_share_device");
        Screens.report(sharing);
        // The owner's own email appears in the member list before any share.
        assertTrue(Screens.texts(Screens.view(sharing, "share_member_list")).toString(),
                Screens.texts(Screens.view(sharing, "share_member_list")).contains(owner));

        Activity byAccount = RobotHome.go(sharing, "account_share_box");
        // An email no account has; the share must fail with the user-not-found toast and keep the
        // screen open.
        Screens.type(byAccount, "account_content", "nobody@example.com");
        Screens.click(byAccount, "confirm_share");
        assertEquals(byAccount.getString(R.string.user_not_found), Screens.toast());

        Screens.type(byAccount, "account_content", friend);
        Screens.report(byAccount);
        Screens.click(byAccount, "confirm_share");
        assertEquals(byAccount.getString(R.string.device_share_success), Screens.toast());
        // A successful share finishes the by-account screen.
        assertTrue(byAccount.isFinishing());

        // the friend accepts the invitation in the message centre and finds the robot on the home screen
        Activity friendMain = RobotHome.logIn(RobotHome.logOut(ownerHome), friend);
        Activity messages = RobotHome.go(friendMain, "icon_message");
        Screens.click(messages, "device_share_msg_btn");
        Screens.report(messages);
        Screens.click(messages, "agree_btn");
        // The accept button opens a dialog whose agree confirms the share.
        Screens.clickDialogText(messages, "agree");
        assertEquals(messages.getString(R.string.agree_share_success), Screens.toast());
        Screens.settle();
        // The friend's main screen, under the message centre, lists the shared robot among its
        // cards after the settle.
        List<String> cards = Screens.texts(Screens.view(friendMain, "product_list"));
        assertTrue(cards.toString(), cards.contains("Hall robot"));
    }

    /** Sharing by QR code: the picture holds the cloud's share code; an expired code is renewed on a tap. */
    @Test
    public void sharesByQrCode() throws Exception {
        Activity settings = RobotHome.openSettings("iot-qr-1", Map.of("BatteryState", 80, "WorkMode", 0));
        Activity sharing = RobotHome.go(settings, "box_share_device");
        Activity qr = RobotHome.go(sharing, "qr_share_box");
        Screens.report(qr);
        ImageView image = (ImageView) Screens.view(qr, "qr_code_img");
        String code = decode(image);
        // The share code read from the picture is 32 characters long.
        assertEquals(code, 32, code.length());

        Screens.click(qr, "qr_code_img");
        // A tap before the code expires keeps the same code.
        assertEquals(code, decode(image));

        // Advancing the main looper by 30 minutes lets the expiry run; the image is then marked
        // selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(image.isSelected());
        Screens.click(qr, "qr_code_img");
        assertFalse(image.isSelected());
        // A tap on the expired image clears the mark and draws a new code.
        assertNotEquals(code, decode(image));
    }

    /** A clean record as the robot uploads it: its name holds start, end, area and flag; its text the room it cleaned. */
    private static void record(String key) {
        // A 40 by 30 grid, 1200 cells, matching the width and height written into the record's
        // text.
        byte[] cells = new byte[40 * 30];
        for (int i = 0; i < cells.length; i++) {
            // Row-major layout: cell i sits at x = i % 40, y = i / 40, e.g. i = 123 is x 3, y 3.
            int x = i % 40, y = i / 40;
            // The two outermost rows and columns get 0x7f, the next ring 0 and the inside 1: i = 0
            // gives 0x7f, i = 82 (x 2, y 2) gives 0, i = 123 gives 1.
            cells[i] = (byte) (x < 2 || y < 2 || x > 37 || y > 27 ? 0x7f : x == 2 || y == 2 || x == 37 || y == 27 ? 0 : 1);
        }
        // The grid is LZ4-compressed, then Base64-encoded so it fits in the JSON string.
        String map = Base64.getEncoder().encodeToString(LZ4Factory.fastestInstance().fastCompressor().compress(cells));
        String text = "{\"infoType\":1,\"data\":{\"width\":40,\"height\":30,\"resolution\":0.05,\"mapID\":7,\"map\":\"" + map + "\"}}";
        // Each record is a .txt object with the map and a one-byte .bkmap object under the same
        // key.
        ObjectStore.put(ObjectStore.DEVICE_BUCKET, key + ".txt", text.getBytes(StandardCharsets.UTF_8));
        ObjectStore.put(ObjectStore.DEVICE_BUCKET, key + ".bkmap", new byte[]{0});
    }

    /** The voice pack the robot reports: its object name and download progress. */
    private static JSONObject progress(String iotId) throws Exception {
        // The property's value is a string holding JSON, so it is parsed again to read Name and
        // Progress.
        return new JSONObject(IoTCloud.properties(iotId).getJSONObject("VoicePackProgress").getString("value"));
    }

    /**
     * Row indexes visible child views, not adapter positions, and the indicator id comes from this
     * module's R, not the imported ft_resources R.
     */
    private static boolean selected(RecyclerView list, int row) {
        return ((RadioButton) list.getChildAt(row).findViewById(com.brilator.ft_robot_settings.R.id.select_indicator)).isChecked();
    }

    /** Holds a finger on the top of the control panel for a moment, then lifts it. */
    private static void press(View panel) throws InterruptedException {
        // One tenth of the height from the top, e.g. 50 px on a 500 px panel, with x in the
        // middle.
        press(panel, panel.getHeight() / 10f);
    }

    /** Holds a finger at height y in the middle of the control panel for a moment, then lifts it. */
    private static void press(View panel, float y) throws InterruptedException {
        float x = panel.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger stays down 700 ms of real time before the settle, so the hold is seen as held
        // rather than a tap.
        Thread.sleep(700);
        Screens.settle();
        // The up event reuses the down time so both events form one gesture.
        panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle();
    }

    private static String decode(ImageView image) throws Exception {
        // Assumes the view holds a BitmapDrawable; the ARGB pixels are copied row by row for
        // zxing's luminance source.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The image is the bare code as drawn; a search for its finder patterns misreads about one code in 150
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /**
     * Reads a TextView's text by its id name through Screens.
     */
    private static String text(Activity a, String id) {
        return ((TextView) Screens.view(a, id)).getText().toString();
    }

    /** Holding the pad's centre (its clean button) on the robot's Wi-Fi drives the robot nowhere. */
    @Test
    public void holdingThePadCentreSendsNoMove() throws Exception {
        Activity settings = RobotHome.openSettings("iot-remote-2", Map.of("BatteryState", 80, "WorkMode", 0));
        Activity remote = RobotHome.go(settings, "box_remote");
        ConnectivityManager cm = (ConnectivityManager) remote.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        View panel = Screens.view(remote, "control_panel");
        // Pressing at half the height with x at half the width hits the pad's centre, which must
        // not send 3005.
        press(panel, panel.getHeight() / 2f);
        List<Integer> got = RemoteControlDevice.commands("iot-remote-2");
        assertFalse(got.toString(), got.contains(3005));
    }

    /** On the remote control, picking a suction level sets it once; tapping it again, now set, sends nothing. */
    @Test
    public void remoteControlSetsTheSuctionOnce() throws Exception {
        Activity remote = RobotHome.go(RobotHome.openSettings("iot-remote-4", Map.of("BatteryState", 80, "WorkMode", 0, "WindPower", 1)), "box_remote");
        List<String> sets = new CopyOnWriteArrayList<>();
        // Collects only payloads for this robot that mention WindPower, so each suction set is
        // counted once.
        IoTCloud.addListener((id, topic, payload) -> { if (id.equals("iot-remote-4") && payload.contains("WindPower")) sets.add(payload); });
        // Two rounds of opening the suction box and picking high; the second picks the level
        // already set.
        for (int tap = 0; tap < 2; tap++) {
            Screens.click(remote, "show_wind_box");
            Screens.click(remote, "suction_level_high");
        }
        // Exactly one set is expected, and it leaves WindPower at 3, starting from 1.
        assertEquals(sets.toString(), 1, sets.size());
        assertEquals(3, IoTCloud.properties("iot-remote-4").getJSONObject("WindPower").getInt("value"));
    }

    /** Leaving the remote control while the robot is in remote-control mode tells the robot to leave that mode. */
    @Test
    public void leavingTheRemoteControlEndsTheRobotsRemoteMode() throws Exception {
        Activity settings = RobotHome.openSettings("iot-remote-3", Map.of("BatteryState", 80, "WorkMode", 0));
        Activity remote = RobotHome.go(settings, "box_remote");
        ConnectivityManager cm = (ConnectivityManager) remote.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The press on Wi-Fi starts remote driving; WorkMode 17 is then reported as the robot's
        // state before leaving.
        press(Screens.view(remote, "control_panel"));
        IoTCloud.setProperties("iot-remote-3", new JSONObject().put("WorkMode", 17));
        Screens.settle();

        Screens.back(remote);
        // Waits until the exit command 4000 is recorded, since it arrives after the back press.
        Screens.await("ExitRemote (4000) at the robot", () -> RemoteControlDevice.commands("iot-remote-3").contains(4000));
    }
}
