package com.brilator.ft_cat_bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_cat_bin.activity.AddCatActivity;
import com.brilator.ft_cat_bin.activity.CatBinActivity;
import com.brilator.ft_cat_bin.activity.CatChatActivity;
import com.brilator.ft_cat_bin.activity.CatGuideStepAddCat;
import com.brilator.ft_cat_bin.activity.CatGuideStepShareDevice;
import com.brilator.ft_cat_bin.activity.CatInfoActivity;
import com.brilator.ft_common.ui.customize.CatRestoreDialog;
import com.brilator.ft_common.ui.web_lib.activity.EasyWebActivity;
import com.brilator.ft_common.ui.web_lib.activity.NoToolbarWebActivity;
import com.brilator.ft_common.ui.web_lib.fragment.EasyWebFragment;
import com.brilator.ft_main.MainScreenTest;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.ft_pair_machine.BleDevice;
import com.brilator.ft_pair_machine.PairingTest;
import com.brilator.ft_robot_settings.settings.CatFwUpdateActivity;
import com.brilator.magic.MagicHelperTest;
import com.brilator.start.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The litter box's jobs from its home card: the dashboard's day, buying litter, fault help, the firmware prompt, re-assigning a visit, the cat's profile, diagnosis and the new-device guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatBinTest {
    static final String LITTER_BOX = "a1D5mAB8t2M";
    /** A cat's photo, and the colour of the picture a cat without one shows. */
    static final int ORANGE = 0xFFE08020, PLACEHOLDER = 0xFF5E35B1;

    /** The phone is on Wi-Fi (Robolectric's network has no transport until told). */
    @Before
    public void onWifi() {
        wifi();
    }

    static void wifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static void bindLitterBox(String iotId, String deviceName, String nickName) {
        IoTCloud.bind(iotId, LITTER_BOX, deviceName, nickName,
                Map.of("bucketStatus", 0, "Sand", Map.of("percent", 65, "level", 2)));
    }

    /**
     * Seconds since the epoch at the given hour of today's hours so far (hour / 24 of the way from midnight to now), so
     * that at any time of day the record is today's and has passed, as the app asks only for records up to now.
     */
    public static long today(int hour) {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return midnight + (System.currentTimeMillis() / 1000 - midnight) * hour / 24;
    }

    static String text(Activity a, String id) {
        return ((TextView) Screens.view(a, id)).getText().toString();
    }

    /** On the add screen, the cat's picture: a photo of that colour from the album (photos allowed), cropped. */
    static void albumPhoto(Activity add, int color) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Random grain = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) photo.setPixel(x, y, color ^ grain.nextInt(8) * 0x010101);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        shadowOf(add.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        Screens.click(add, "user_box");
        Sheet.tap("from_album");
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.getAction());
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Screens.settle();
        Activity crop = Screens.next();
        Screens.click(crop, "done_crop");
        Screens.result(add, crop);
    }

    /** The colour at the middle of an image view as drawn, once it is not the placeholder's (or after a bound). */
    static int shownColor(Activity a, View image) {
        int color = 0;
        for (int i = 0; i < 10 && (color == 0 || color == PLACEHOLDER); i++) {
            Screens.settle();
            Bitmap b = Bitmap.createBitmap(Math.max(1, image.getWidth()), Math.max(1, image.getHeight()), Bitmap.Config.ARGB_8888);
            image.draw(new Canvas(b));
            color = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
        return color;
    }

    /** Whether two colours are alike (each channel within 24). */
    static boolean alike(int a, int b) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 24) return false;
        }
        return true;
    }

    /** The add screen saves a cat with a name and weight, and with a birthday, breed and gender when full. */
    static void addCat(Activity add, String name, boolean full) {
        assertEquals(AddCatActivity.class, add.getClass());
        Screens.click(add, "nickname_box");
        Sheet.confirm("name_edit_text", name);
        Screens.click(add, "weight_box");
        Sheet.confirm("weight_input_et", "4.2");
        if (full) {
            Screens.click(add, "birthday_box");
            Sheet.tap("positive_btn");
            Screens.click(add, "brand_box");
            Sheet.pick("brand_list", null, null);
            Screens.click(add, "gender_box");
            Sheet.tap("male_gender_box");
        }
        Screens.report(add);
        Screens.click(add, "save_btn");
        for (int i = 0; i < 5 && !add.isFinishing(); i++) Screens.settle();
        assertTrue(add.isFinishing());
    }

    /** The home card opens the dashboard: the device's name and sand level, the day's visit and cleaning, their counts, and the records calendar whose marks read, opened on today and on yesterday's visit tapped there. */
    @Test
    public void dashboardShowsTheDay() throws Exception {
        bindLitterBox("iot-cat-1", "cat-dn-1", "Litter box");
        BackendServer.start(); // a first start empties it
        BackendServer.addToiletRecord("cat-dn-1", 0, today(8), today(8) + 75, 4.2f, "kg");
        BackendServer.addCleanRecord("cat-dn-1", today(9), 0f, 1);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        BackendServer.addToiletRecord("cat-dn-1", 0, today(8) - 86400, today(8) - 86400 + 60, 4.1f, "kg");
        Activity main = SignIn.home("cat.dashboard@example.com");

        Activity dashboard = SignIn.card(main, "Litter box", "device_cover");
        Screens.report(dashboard);
        assertEquals(CatBinActivity.class, dashboard.getClass());
        assertEquals("Litter box", text(dashboard, "device_nickname"));
        assertEquals("65%", text(dashboard, "cat_sand_status"));
        assertTrue(Screens.texts(Screens.view(dashboard, "clean_record_list")).stream().anyMatch(t -> t.contains("4.2kg")));
        assertEquals("1", text(dashboard, "toilet_count_value"));
        assertEquals("1", text(dashboard, "clean_count_value"));
        Screens.click(dashboard, "record_icon");
        Screens.report(dashboard);
        MagicHelperTest.assertCalendarMarksRead(ShadowDialog.getLatestDialog());
        // yesterday's visit: its day tapped on the calendar (paged back to its month when it is the month before) shows
        // that day, and the calendar opens on it
        Dialog calendar = ShadowDialog.getLatestDialog();
        if (yesterday.getMonth() != LocalDate.now().getMonth()) calendar.findViewById(com.brilator.ft_common.R.id.pre_mon_btn).performClick();
        View grid = ((ViewGroup) calendar.findViewById(com.brilator.ft_common.R.id.calendar_view)).getChildAt(1);
        int cell = yesterday.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + yesterday.getDayOfMonth() - 1; // weeks start on Sunday
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7, y = (cell / 7 + 0.5f) * grid.getHeight() / 6;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle();
        assertEquals(yesterday.toString(), text(dashboard, "today_record_title"));
        Screens.click(dashboard, "record_icon");
        Screens.report(dashboard);
        MagicHelperTest.assertCalendarMarksRead(ShadowDialog.getLatestDialog());
    }

    /** The shop's cat litter (the app config the home screen pulls) shows on the dashboard and opens the shop's page. */
    @Test
    public void litterIsBoughtFromTheDashboard() throws Exception {
        JsonObject litter = new JsonObject();
        litter.addProperty("position", "mao");
        litter.addProperty("icon_url", "");
        litter.addProperty("jump_url", "https://shop.example/litter");
        JsonArray shop = new JsonArray();
        shop.add(litter);
        JsonObject config = new JsonObject();
        config.add("shopping", shop);
        BackendServer.start();
        BackendServer.setAppConfig(config);
        bindLitterBox("iot-cat-5", "cat-dn-5", "Shop box");
        Activity main = SignIn.home("cat.shop@example.com");
        // the shop's offers come with the app config, which the home list reads again when pulled down
        MainScreenTest.pull(main, Screens.view(main, "refresh_layout"));
        Activity dashboard = SignIn.card(main, "Shop box", "device_cover");
        assertEquals(View.VISIBLE, Screens.view(dashboard, "buy_cat_litter_area").getVisibility());
        Screens.click(dashboard, "buy_cat_litter_area");
        Activity page = Screens.next();
        assertEquals(NoToolbarWebActivity.class, page.getClass());
        assertEquals("https://shop.example/litter", page.getIntent().getStringExtra("url"));
    }

    /** A faulting box: its state on the dashboard opens the fault's help, which offers customer support. */
    @Test
    public void faultOffersHelp() throws Exception {
        IoTCloud.bind("iot-cat-6", LITTER_BOX, "cat-dn-6", "Fault box", Map.of("bucketStatus", 7));
        Activity dashboard = SignIn.card(SignIn.home("cat.fault@example.com"), "Fault box", "device_cover");
        Screens.click(dashboard, "device_status");
        Screens.report(dashboard);
        List<String> help = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(help.toString(), help.contains(dashboard.getString(dashboard.getResources().getIdentifier("cat_machine_unknown_fault_msg", "string", dashboard.getPackageName()))));
        assertTrue(help.toString(), help.contains(dashboard.getString(dashboard.getResources().getIdentifier("contact_customer_service", "string", dashboard.getPackageName()))));
    }

    /** A box that raised a fault: its state on the dashboard shows that fault's help, whose self-check opens the box's FAQ. */
    @Test
    public void raisedFaultOpensItsSelfCheck() throws Exception {
        IoTCloud.bind("iot-cat-7", LITTER_BOX, "cat-dn-7", "Jammed box", Map.of("bucketStatus", 7));
        IoTCloud.raiseEvent("iot-cat-7", "Error", Map.of("ErrorCode", 5));
        Activity dashboard = SignIn.card(SignIn.home("cat.jammed@example.com"), "Jammed box", "device_cover");
        Screens.click(dashboard, "device_status");
        Screens.report(dashboard);
        List<String> help = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(help.toString(), help.contains(dashboard.getString(dashboard.getResources().getIdentifier("cat_error_code_11_msg", "string", dashboard.getPackageName()))));
        Screens.clickDialogText(dashboard, "self_check_error");
        Activity faq = Screens.next();
        assertEquals(EasyWebActivity.class, faq.getClass());
        assertTrue(faq.getIntent().getStringExtra("url"), faq.getIntent().getStringExtra("url").startsWith("http"));
    }

    /** A box offered newer firmware: the dashboard prompts and its button opens the box's firmware update. */
    @Test
    public void firmwarePromptOpensTheUpdate() throws Exception {
        bindLitterBox("iot-cat-8", "cat-dn-8", "Old box");
        IoTCloud.firmware("iot-cat-8", "default", "1.0.0", "1.1.0");
        Activity dashboard = SignIn.card(SignIn.home("cat.firmware@example.com"), "Old box", "device_cover");
        Screens.report(dashboard);
        Screens.clickDialogText(dashboard, "goto_update_page");
        // opened here and closed at the end: the update screen polls the box on its own timer until it is destroyed
        ActivityController<CatFwUpdateActivity> update = Screens.nextControlled(CatFwUpdateActivity.class);
        try {
            TextView offered = (TextView) Screens.view(update.get(), "update_version");
            for (int i = 0; i < 10 && !offered.getText().toString().contains("1.1.0"); i++) Screens.settle();
            Screens.report(update.get());
            assertTrue(offered.getText().toString(), offered.getText().toString().contains("1.1.0"));
            assertEquals(View.VISIBLE, Screens.view(update.get(), "find_update_box").getVisibility());
        } finally {
            update.destroy();
        }
    }

    /**
     * Calibrate on the dashboard opens the litter-level dialog, whose title shows whole across the screen; the level
     * dragged to and confirmed reaches the box.
     */
    @Test
    public void calibrateShowsItsTitleAndSetsTheLevel() throws Exception {
        bindLitterBox("iot-cat-9", "cat-dn-9", "Level box");
        Activity dashboard = SignIn.card(SignIn.home("cat.level@example.com"), "Level box", "device_cover");
        Screens.click(dashboard, "calibration_click_area");
        Screens.report(dashboard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(dashboard.getResources().getIdentifier("title", "id", dashboard.getPackageName()));
        assertTrue(title.getWidth() + " px, " + title.getLineCount() + " lines", title.getWidth() > 0 && title.getLineCount() <= 2);
        SeekBar level = dialog.findViewById(dashboard.getResources().getIdentifier("seek_bar", "id", dashboard.getPackageName()));
        level.setProgress(level.getMax() / 2);
        Screens.clickDialogText(dashboard, "confirm");
        Screens.await("the box calibrated to 50", () -> IoTCloud.properties("iot-cat-9").optJSONObject("percent") != null
                && IoTCloud.properties("iot-cat-9").optJSONObject("percent").optInt("value") == 50);
    }

    /**
     * A visit without a cat: its avatar offers the cats; a cat added from there with an album photo takes the visit,
     * whose row shows the photo, and its name opens its profile with the photo.
     */
    @Test
    public void visitGoesToANewCatWhoseProfileOpens() throws Exception {
        bindLitterBox("iot-cat-2", "cat-dn-2", "Hall box");
        BackendServer.start(); // a first start empties it
        BackendServer.addToiletRecord("cat-dn-2", 0, today(7), today(7) + 90, 4.2f, "kg");
        Activity dashboard = SignIn.card(SignIn.home("cat.reassign@example.com"), "Hall box", "device_cover");

        Screens.click(dashboard, "cat_head");
        Sheet.pick("cat_list", null, "cat_head");
        Activity add = Screens.next();
        albumPhoto(add, ORANGE);
        addCat(add, "Mimi", false);
        Screens.settle();
        Screens.click(dashboard, "cat_head");
        Sheet.pick("cat_list", "Mimi", "cat_head");
        TextView row = (TextView) Screens.view(dashboard, "cat_name_tv");
        assertTrue(row.getText().toString(), row.getText().toString().contains("Mimi"));
        int onRow = shownColor(dashboard, Screens.view(dashboard, "cat_head"));
        Screens.report(dashboard);
        assertTrue(Integer.toHexString(onRow), alike(ORANGE, onRow));

        ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class)[0].onClick(row);
        Activity profile = Screens.next();
        int onProfile = shownColor(profile, Screens.view(profile, "cat_portrait"));
        Screens.report(profile);
        assertEquals(CatInfoActivity.class, profile.getClass());
        assertTrue(Screens.texts(profile.getWindow().getDecorView()).contains("Mimi"));
        assertTrue(Integer.toHexString(onProfile), alike(ORANGE, onProfile));
    }

    /** AI diagnosis (the home card's diagnose control): a cat added there with full details leads to the vet chat, which gets the cat. */
    @Test
    public void diagnosisOpensTheChat() throws Exception {
        bindLitterBox("iot-cat-3", "cat-dn-3", "Den box");
        Activity diagnose = SignIn.card(SignIn.home("cat.diagnose@example.com"), "Den box", "clean_btn");
        Screens.click(diagnose, "add_cat_holder");
        addCat(Screens.next(), "Tom", true);
        Screens.settle();
        Screens.report(diagnose);
        pickRow(diagnose, "cat_list", "Tom");
        Screens.click(diagnose, "experience_btn");
        Screens.clickDialogText(diagnose, "i_have_noticed");
        Activity chat = Screens.next();
        assertEquals(CatChatActivity.class, chat.getClass());

        // the chat page loads, then calls the app's pageLoaded handler; the app answers with chatInit and the cat
        WebView page = ((EasyWebFragment) ((FragmentActivity) chat).getSupportFragmentManager()
                .findFragmentByTag("CatChatFragment")).mBridgeWebView;
        Screens.report(chat);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/h5/cat_chat?lang="));
        Object bridge = shadowOf(page).getJavascriptInterface("__nativeBridge");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, new JSONObject().put("handlerName", "pageLoaded").toString());
        Screens.settle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("chatInit") && js.contains("Tom"));
    }

    /** Pairs a litter box in BLE range from home's "+" (the phone and the box as PairingTest has them); returns the screen it leads to. */
    private static Activity pairLitterBox(Activity main, String deviceName) throws Exception {
        PairingTest.phone();
        BleDevice.inRange("AA:BB:CC:DD:EE:04", "M1-pairing", LITTER_BOX, deviceName, "secret-pass");
        Activity config = PairingTest.wifiChoice(main, "M1");
        Screens.type(config, "wifi_password_et", "secret-pass");
        Screens.click(config, "next_btn");
        Screens.next();
        Activity next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            Screens.settle();
            next = Screens.next();
        }
        return next;
    }

    /** After pairing a litter box, the 4-step guide: the box's name, its cleaning, the litter level it is calibrated to, sharing; the box gets them. */
    @Test
    public void newDeviceGuide() throws Exception {
        Activity step1 = pairLitterBox(SignIn.home("cat.newbie@example.com"), "cat-dn-4");
        assertEquals(CatGuideStepAddCat.class, step1.getClass());
        String iotId = step1.getIntent().getStringExtra("NewCatBinIotId");
        assertTrue(!Screens.view(step1, "next_step").isEnabled());
        Screens.type(step1, "name_edit_text", "Porch box");
        Screens.report(step1);
        Screens.click(step1, "next_step");
        Activity step2 = Screens.next();
        Screens.report(step2);
        Screens.click(step2, "next_step");
        Activity step3 = Screens.next();
        Screens.click(step3, "level_70");
        Screens.report(step3);
        Screens.click(step3, "next_step");
        Activity step4 = Screens.next();
        Screens.report(step4);
        assertEquals(CatGuideStepShareDevice.class, step4.getClass());
        Screens.click(step4, "next_step");
        Activity home = Screens.next();
        assertEquals(MainActivity.class, home.getClass());
        SignIn.card(home, "Porch box", "device_cover");

        JSONObject box = IoTCloud.properties(iotId);
        JSONObject clean = box.getJSONObject("cleanCfg").getJSONObject("value");
        assertEquals(List.of(1, 5, 1), List.of(clean.getInt("cleanType"), clean.getInt("cleanParam"), clean.getInt("active")));
        assertEquals(1, box.getJSONObject("autoBury").getInt("value"));
        assertEquals(70, box.getJSONObject("percent").getInt("value"));
    }

    /** The guide's full-reset switch, tapped on a first box: its dialog, all three ticked and confirmed, turns it on for that box. */
    @Test
    public void guideTurnsOnFullResetForTheNewBox() throws Exception {
        Activity step1 = pairLitterBox(SignIn.home("cat.restore@example.com"), "cat-dn-5");
        String iotId = step1.getIntent().getStringExtra("NewCatBinIotId");
        Screens.type(step1, "name_edit_text", "Attic box");
        Screens.click(step1, "next_step");
        Activity step2 = Screens.next();
        Screens.click(step2, "restore_switch");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.toast(), dialog instanceof CatRestoreDialog && dialog.isShowing());
        for (String cb : List.of("cb1", "cb2", "cb3")) dialog.findViewById(step2.getResources().getIdentifier(cb, "id", step2.getPackageName())).performClick();
        Screens.report(step2);
        Screens.clickDialogText(step2, "confirm");
        Screens.await("the switch on", () -> Screens.view(step2, "restore_switch").isSelected());
        assertEquals(1, IoTCloud.properties(iotId).getJSONObject("autoForceInit").getInt("value"));
    }

    /** The new-device guide's first cat: the weight confirmed on its sheet shows with its unit. */
    @Test
    public void guideCatShowsItsWeightWithItsUnit() throws Exception {
        Activity step1 = pairLitterBox(SignIn.home("cat.guideweight@example.com"), "cat-dn-11");
        ViewGroup cats = (ViewGroup) Screens.view(step1, "cat_list");
        cats.measure(0, 0);
        cats.layout(0, 0, 1080, 2000);
        cats.getChildAt(0).performClick();
        Activity add = Screens.next();
        Screens.click(add, "weight_box");
        Sheet.confirm("weight_input_et", "4.2");
        assertEquals("4.2kg", text(add, "weight_value"));
    }

    /** Turning the phone while the weight sheet shows leaves no sheet whose confirm drops the weight. */
    @Test
    public void weightSheetClosesOnRotation() throws Exception {
        bindLitterBox("iot-cat-12", "cat-dn-12", "Turn box");
        Activity diagnose = SignIn.card(SignIn.home("cat.turn@example.com"), "Turn box", "clean_btn");
        Screens.click(diagnose, "add_cat_holder");
        ActivityController<AddCatActivity> add = Screens.nextControlled(AddCatActivity.class);
        Screens.assertSheetClosesOnRotation(add, "weight_box");
    }

    /** Turning the phone while the breed sheet or the visit's cat picker shows leaves neither open to drop the choice. */
    @Test
    public void breedAndCatPickersCloseOnRotation() throws Exception {
        bindLitterBox("iot-cat-14", "cat-dn-14", "Spin box");
        BackendServer.start(); // a first start empties it
        BackendServer.addToiletRecord("cat-dn-14", 0, today(7), today(7) + 90, 4.2f, "kg");
        Activity diagnose = SignIn.card(SignIn.home("cat.spin@example.com"), "Spin box", "clean_btn");
        Screens.click(diagnose, "add_cat_holder");
        ActivityController<AddCatActivity> add = Screens.nextControlled(AddCatActivity.class);
        Screens.assertSheetClosesOnRotation(add, "brand_box");
        ActivityController<CatBinActivity> dashboard = Robolectric.buildActivity(CatBinActivity.class,
                new Intent(diagnose, CatBinActivity.class)).setup();
        Screens.settle();
        Screens.assertSheetClosesOnRotation(dashboard, "cat_head");
    }

    /** The dashboard's records pulled down reload, and the refresh ends once they arrive. */
    @Test
    public void pulledRecordsEndTheRefresh() throws Exception {
        bindLitterBox("iot-cat-13", "cat-dn-13", "Pull box");
        Activity dashboard = SignIn.card(SignIn.home("cat.pull@example.com"), "Pull box", "device_cover");
        ViewGroup refresh = (ViewGroup) Screens.view(dashboard, "refresh_layout");
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 20, 0));
        for (int i = 1; i <= 12; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 160, 20 + i * 30, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 160, 380, 0));
        Screens.settle();
        assertEquals(0, refresh.getChildAt(0).getLayoutParams().height);
    }

    private static void pickRow(Activity a, String listId, String text) {
        android.view.ViewGroup list = (android.view.ViewGroup) Screens.view(a, listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                Screens.settle();
                return;
            }
        }
        throw new IllegalStateException("no row " + text + " in " + Screens.texts(list));
    }
}
