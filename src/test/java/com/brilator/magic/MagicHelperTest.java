package com.brilator.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.calendar.CalendarView;
import com.brilator.ft_air_purifier.AirPurifierTest;
import com.brilator.ft_cat_bin.CatBinTest;
import com.brilator.ft_cat_bin.SignIn;
import com.brilator.ft_common.ui.customize.date_pick.CalendarDialog;
import com.brilator.ft_feed_machine.FeedBotTest;
import com.brilator.ft_feed_machine.HomeCard;
import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.ft_main.MainScreenTest;
import com.brilator.ft_pair_machine.PairingTest;
import com.brilator.ft_sweep_robot.SweepHome;
import com.brilator.ft_user.SignedIn;
import com.brilator.ft_user.activity.SetLanguageActivity;
import com.brilator.start.Screens;
import com.calverex.smart.home.sdk.ThingCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Recolour and text replacement of the magic widgets, as the My tab's night mode and the language screen start them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicHelperTest {
    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Scrolls the list on the screen to the row that shows this text, as a user looks for it, and taps that row. */
    private static void tapRow(View root, String text) {
        RecyclerView list = (RecyclerView) findList(root);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.settle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && find(row, text) != null) {
                row.performClick();
                Screens.settle();
                return;
            }
        }
        throw new AssertionError("no row '" + text + "'");
    }

    private static View findList(View v) {
        if (v instanceof RecyclerView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** My → Theme → Dark, on the screen that is shown (the main screen, its My tab). */
    private static void chooseDark(Activity main) throws Exception {
        Screens.click(main, "my_page");
        Screens.click(main, "night_box");
        Dialog choice = ShadowDialog.getLatestDialog();
        tapRow(choice.getWindow().getDecorView(), main.getString(com.brilator.ft_resources.R.string.theme_dark));
    }

    /** The screen (and a dialog on it) is dark, and every text shown on it reads on what is drawn under it. */
    private static void assertReadsInDark(Activity screen) {
        Screens.report(screen);
        View root = screen.getWindow().getDecorView();
        List<String> low = Screens.lowContrast(root);
        assertTrue(screen.getClass().getSimpleName() + ": " + low, low.isEmpty());
        assertTrue(screen.getClass().getSimpleName() + " is light", Screens.dark(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            low = Screens.lowContrast(dialog.getWindow().getDecorView());
            assertTrue(screen.getClass().getSimpleName() + "'s dialog: " + low, low.isEmpty());
        }
    }

    /**
     * My → Theme → Dark: the main screen's tabs, account info, the message centre and, after the logout, the login hub
     * turn dark, and each text reads on what is under it, as does the toast of a too-short password at the email login.
     */
    @Test
    public void nightModeRecoloursTheScreen() throws Exception {
        IoTCloud.bind("iot-cat-night", "a1D5mAB8t2M", "cat-dn-night", "Study box", Map.of("bucketStatus", 0));
        Activity main = MainScreenTest.signIn();
        IoTCloud.raiseEvent("iot-cat-night", "Error", Map.of("ErrorCode", 3));
        Screens.click(main, "my_page");
        TextView about = (TextView) Screens.view(main, "title_us");
        View tabs = Screens.view(main, "bottom_bar");
        assertEquals(0xFFFFFFFF, ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals(main.getColor(com.brilator.ft_resources.R.color.text_primary), about.getCurrentTextColor());
        chooseDark(main);
        assertEquals(0xFFEEEEEE, about.getCurrentTextColor());
        assertEquals(0xFF121212, ((ColorDrawable) tabs.getBackground()).getColor());
        assertReadsInDark(main);
        Screens.click(main, "home_page");
        assertEquals(0xFFEEEEEE, ((TextView) Screens.view(main, "icon_message_text")).getCurrentTextColor());
        assertReadsInDark(main);
        Screens.click(main, "icon_message");
        assertReadsInDark(Screens.next());
        Screens.click(main, "my_page");
        Screens.click(main, "user_portrait");
        Activity account = Screens.next();
        assertReadsInDark(account);
        Screens.click(account, "logout");
        Screens.clickDialogText(account, "confirm");
        Activity hub = Screens.next();
        assertEquals(LoginRouter.class, hub.getClass());
        assertReadsInDark(hub);
        Screens.click(hub, "phone_or_email_login");
        Screens.clickDialogText(hub, "agree");
        Activity pass = Screens.next();
        Screens.type(pass, "username", "night@example.com");
        Screens.type(pass, "password", "short");
        Screens.click(pass, "login");
        List<String> low = Screens.lowContrast(ShadowToast.getLatestToast().getView());
        assertTrue("toast: " + low, low.isEmpty());
    }

    /**
     * In Dark, a screen of each device part reached from its home card, the robot's settings from its map, and the
     * Wi-Fi choice of the pairing from "+": each is dark and its texts read.
     */
    @Test
    public void nightModeReachesTheDeviceScreens() throws Exception {
        PairingTest.phone();
        IoTCloud.bind("iot-cat-dark", "a1D5mAB8t2M", "cat-dn-dark", "Hall box", Map.of("bucketStatus", 0));
        IoTCloud.bind("iot-sweep-dark", "a1bp8GkMOe2", "sweep-dn-dark", "Hall robot", Map.of("BatteryState", 70, "WorkMode", 0));
        ThingCloud.bind("feed-dark", FeedBotTest.FEEDER, "Kitchen feeder", Map.of("233", "2"), FeedBotTest.CODES);
        ThingCloud.bind("air-dark", AirPurifierTest.PURIFIER, "Bedroom air", Map.of("1", true, "2", 35, "5", 40), AirPurifierTest.CODES);
        Activity main = SignIn.home("dark.owner@example.com");
        chooseDark(main);
        Screens.click(main, "home_page");
        for (String device : List.of("Hall box", "Kitchen feeder", "Bedroom air")) {
            Activity screen = device.equals("Hall box") ? SweepHome.openCard(main, device) : HomeCard.tap(main, device);
            assertReadsInDark(screen);
            Screens.back(screen);
        }
        Activity map = SweepHome.openCard(main, "Hall robot");
        shadowOf(map).clickMenuItem(map.getResources().getIdentifier("device_menu", "id", map.getPackageName()));
        Activity settings = Screens.next();
        assertReadsInDark(settings);
        Screens.back(settings);
        Screens.back(map);
        assertReadsInDark(PairingTest.wifiChoice(main, "N1P"));
    }

    /**
     * In Dark, the menu words that the code colours read on their bars (the robot's new-schedule sheet's Done, the area
     * editor's Save before and after a no-go zone is drawn), the robot's Do Not Disturb start time draws its wheel's
     * numbers so that they read on the sheet, and the litter box dashboard's record calendar its weekday names, its marked
     * days' counts and its selected day with its count (a visit today).
     */
    @Test
    public void nightModeReachesThePickersAndMenuWords() throws Exception {
        IoTCloud.bind("iot-cat-wheel", "a1D5mAB8t2M", "cat-dn-wheel", "Hall box", Map.of("bucketStatus", 0));
        IoTCloud.bind("iot-sweep-wheel", "a1bp8GkMOe2", "sweep-dn-wheel", "Hall robot", Map.of("BatteryState", 70, "WorkMode", 0));
        Activity main = SignIn.home("wheel.owner@example.com");
        BackendServer.addToiletRecord("cat-dn-wheel", 0, CatBinTest.today(8), CatBinTest.today(8) + 75, 4.2f, "kg");
        chooseDark(main);
        Screens.click(main, "home_page");
        Activity map = SweepHome.openCard(main, "Hall robot");
        shadowOf(map).clickMenuItem(map.getResources().getIdentifier("device_menu", "id", map.getPackageName()));
        Activity settings = Screens.next();
        Screens.click(settings, "box_add_appointment");
        Activity schedules = Screens.next();
        Screens.click(schedules, "go_to_add");
        assertReadsInDark(schedules);
        Screens.back(schedules);
        Screens.click(settings, "forbid_switch");
        Screens.click(settings, "start_time_box");
        Screens.report(settings);
        double ratio = Screens.drawnContrast(ShadowDialog.getLatestDialog().findViewById(com.brilator.ft_common.R.id.hour_selector));
        assertTrue("the hour wheel's numbers at " + ratio + ":1", ratio >= 3);
        Screens.back(settings);
        Screens.click(map, "area_settings");
        Activity editor = Screens.next();
        assertReadsInDark(editor);
        Screens.click(editor, "add_rectangle");
        assertReadsInDark(editor);
        Screens.back(editor);
        Screens.back(map);
        Activity box = SweepHome.openCard(main, "Hall box");
        Screens.click(box, "record_icon");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CalendarDialog);
        assertReadsInDark(box);
        assertCalendarMarksRead(ShadowDialog.getLatestDialog());
    }

    /**
     * The record calendar draws on its canvas: the colour it is given for a marked day's count, on the dialog's page, and
     * the selected day's number on its circle read at 3:1 or more, and so does the selected day's count as drawn, on all
     * that lies under it (its circle, or the page).
     */
    public static void assertCalendarMarksRead(Dialog dialog) throws ReflectiveOperationException {
        CalendarView calendar = dialog.findViewById(com.brilator.ft_common.R.id.calendar_view);
        int page = ((ColorDrawable) ((View) calendar.getParent().getParent()).getBackground()).getColor();
        int mark = field(calendar, "schemeTextColor"), number = field(calendar, "selectedTextColor"), circle = field(calendar, "selectedThemeColor");
        double count = ColorUtils.calculateContrast(mark, page), selected = ColorUtils.calculateContrast(number, circle);
        assertTrue(String.format("count #%06X on #%06X (%.1f:1), selected day #%06X on #%06X (%.1f:1)", mark & 0xFFFFFF,
                page & 0xFFFFFF, count, number & 0xFFFFFF, circle & 0xFFFFFF, selected), count >= 3 && selected >= 3);
        double drawn = selectedCount(calendar, page);
        assertTrue(String.format("the selected day's count on what lies under it, at worst %.1f:1 (0: no count)", drawn), drawn >= 3);
    }

    /**
     * The selected day's count as the calendar's month grid draws it on the page: the lowest contrast of its colour with
     * what lies under any of its pixels; 0 when it has none. Its colour is that of its pixel that stands out most when the
     * grid is drawn four times as large (where its thin strokes cover whole pixels).
     */
    private static double selectedCount(CalendarView calendar, int page) throws ReflectiveOperationException {
        int color = countPixels(calendar, page, 4).stream().max(Comparator.comparingDouble(p -> ColorUtils.calculateContrast(p[0], p[1])))
                .map(p -> p[0]).orElse(page);
        return countPixels(calendar, page, 1).stream().mapToDouble(p -> ColorUtils.calculateContrast(color, p[1])).min().orElse(0);
    }

    /**
     * The pixels of the selected day's count as the calendar's month grid draws them at that scale on the page: each as
     * shown and what lies under it (the grid drawn without the days' counts). The selected day's cell is the one the most
     * is drawn in (its circle).
     */
    @SuppressWarnings("unchecked")
    private static List<int[]> countPixels(CalendarView calendar, int page, int scale) throws ReflectiveOperationException {
        View grid = calendar.getChildAt(1);
        Field f = CalendarView.class.getDeclaredField("schemes");
        f.setAccessible(true);
        Map<String, Object> counts = (Map<String, Object>) f.get(calendar), kept = new HashMap<>(counts);
        counts.clear();
        Bitmap under = drawn(grid, scale);
        counts.putAll(kept);
        Bitmap shown = drawn(grid, scale);
        int w = under.getWidth(), h = under.getHeight(), cell = 0, most = 0;
        for (int i = 0; i < 42; i++) {
            int n = 0;
            for (int x = i % 7 * w / 7; x < (i % 7 + 1) * w / 7; x++) {
                for (int y = i / 7 * h / 6; y < (i / 7 + 1) * h / 6; y++) n += Color.alpha(under.getPixel(x, y)) > 0 ? 1 : 0;
            }
            if (n > most) {
                most = n;
                cell = i;
            }
        }
        List<int[]> count = new ArrayList<>();
        for (int x = cell % 7 * w / 7; x < (cell % 7 + 1) * w / 7; x++) {
            for (int y = cell / 7 * h / 6; y < (cell / 7 + 1) * h / 6; y++) {
                if (shown.getPixel(x, y) != under.getPixel(x, y)) {
                    count.add(new int[]{ColorUtils.compositeColors(shown.getPixel(x, y), page), ColorUtils.compositeColors(under.getPixel(x, y), page)});
                }
            }
        }
        return count;
    }

    /** The view as drawn on its own, at that scale, on a clear bitmap. */
    private static Bitmap drawn(View view, int scale) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() * scale, view.getHeight() * scale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    private static int field(CalendarView calendar, String name) throws ReflectiveOperationException {
        Field f = CalendarView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(calendar);
    }

    /**
     * My → language → Deutsch: the main screen's texts, the My tab's and a home card's labels, are replaced by the German
     * ones, and the language list opened again offers "follow system" in German.
     */
    @Test
    public void languageScreenReplacesTexts() throws Exception {
        IoTCloud.bind("iot-cat-lang", "a1D5mAB8t2M", "cat-dn-lang", "Hall box", Map.of("bucketStatus", 0));
        Activity main = MainScreenTest.signIn();
        Screens.click(main, "my_page");
        TextView service = (TextView) Screens.view(main, "custom_title");
        String english = service.getText().toString();
        Screens.click(main, "language_box");
        Activity languages = Screens.next();
        assertEquals(SetLanguageActivity.class, languages.getClass());
        Screens.report(languages);
        tapRow(languages.getWindow().getDecorView(), "Deutsch");
        Screens.settle();
        Screens.report(main);
        assertEquals("Kundendienst kontaktieren", service.getText().toString());
        assertNotEquals(english, service.getText().toString());
        Screens.click(main, "home_page");
        Screens.report(main);
        assertEquals("Abfallbehälter", ((TextView) Screens.view(main, "trash_bin_title")).getText().toString());
        Activity home = SignedIn.reopened(main); // the main screen, which the choice went back to
        Screens.click(home, "my_page");
        Screens.click(home, "language_box");
        Activity german = Screens.next();
        Screens.report(german);
        assertTrue(Screens.texts(german.getWindow().getDecorView()).contains("Wie System"));
    }
}
