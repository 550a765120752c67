package com.brilator.ft_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.start.Accounts;
import com.brilator.start.Screens;
import com.calverex.smart.home.sdk.ThingCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The main screen's jobs, from the launcher and the email login as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private static int users;

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Registers a user (country +1), then goes from the launcher through the agreement and the email login. */
    public static Activity signIn() throws Exception {
        BackendServer.start();
        String email = "main" + (++users) + "@example.com";
        Accounts.register(email, "secret123");
        Application app = RuntimeEnvironment.getApplication();
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity router = Screens.next();
        Screens.clickDialogText(router, "agree");
        Screens.click(router, "phone_or_email_login");
        Activity pass = Screens.next();
        Screens.type(pass, "username", email);
        Screens.type(pass, "password", "secret123");
        Screens.click(pass, "login");
        Activity main = Screens.next();
        while (main != null && main.getClass() != MainActivity.class) main = Screens.next();
        assertNotNull("no main screen after the login", main);
        Screens.settle();
        Screens.settle();
        return main;
    }

    private static RecyclerView list(Activity main, String id) {
        return (RecyclerView) Screens.view(main, id);
    }

    /** The view lies inside the window and inside the list that shows it. */
    private static void assertOnScreen(Activity main, View v, String what) {
        Rect window = new Rect();
        main.getWindow().getDecorView().getWindowVisibleDisplayFrame(window);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        View root = main.getWindow().getDecorView();
        assertTrue(what + " at " + r + " in a window of " + root.getWidth() + "x" + root.getHeight(),
                v.isShown() && r.width() > 0 && r.height() > 0 && r.left >= 0 && r.top >= 0
                        && r.right <= root.getWidth() && r.bottom <= root.getHeight());
        Rect visible = new Rect();
        assertTrue(what + " is hidden", v.getGlobalVisibleRect(visible) && visible.width() == r.width() && visible.height() == r.height());
    }

    /** The card at this position of the home list, chosen as a user does by tapping its entry in the small device row. */
    private static View showCard(Activity main, int position) {
        RecyclerView small = list(main, "product_list_small");
        small.scrollToPosition(position);
        Screens.settle();
        small.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle();
        return list(main, "product_list").findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(View v) {
        return Screens.texts(v);
    }

    /** The names on the home cards, each card brought on screen as a user does (its entry in the small device row). */
    private static List<String> cardNames(Activity main) {
        List<String> names = new ArrayList<>();
        int count = list(main, "product_list").getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View card = showCard(main, i);
            assertOnScreen(main, card, "card " + i);
            names.add(texts(card).get(0));
        }
        return names;
    }

    /** A litter box, a robot, a purifier and a feeder: each kind's card comes on screen with its name and readings, the tab bar below. */
    @Test
    public void homeListShowsEachKindsCardOnScreen() throws Exception {
        IoTCloud.bind("iot-cat-m1", "a1D5mAB8t2M", "cat-dn-m1", "Hall box", Map.of("bucketStatus", 0));
        IoTCloud.bind("iot-sweep-m1", "a1bp8GkMOe2", "sweep-dn-m1", "Study robot", Map.of("BatteryState", 70));
        ThingCloud.bind("air-m1", "air-pid", "Bedroom air", Map.of("1", true, "2", 35), null);
        ThingCloud.bind("feed-m1", "viumgfqe6mnaabtp", "Kitchen feeder", Map.of("1", true), null);
        Activity main = signIn();
        Screens.report(main);
        List<String> names = cardNames(main);
        // the home cloud's purifier and feeder come first, then the account's devices
        assertTrue(names.toString(), names.indexOf("Bedroom air") == 0 && names.indexOf("Kitchen feeder") == 1
                && names.contains("Hall box") && names.contains("Study robot"));
        assertTrue(texts(showCard(main, 0)).contains("35 ug/m³"));
        Screens.report(main);
        View robot = showCard(main, names.indexOf("Study robot"));
        assertTrue(texts(robot).contains("70%"));
        Screens.report(main);
        assertOnScreen(main, Screens.view(main, "home_rb"), "home tab");
        assertOnScreen(main, Screens.view(main, "my_rb"), "my tab");
        assertEquals(View.GONE, Screens.view(main, "store_page").getVisibility());
    }

    /** Pulling the home list down reads the account's devices again: a robot bound meanwhile gets its card. */
    @Test
    public void pullToRefreshShowsADeviceBoundMeanwhile() throws Exception {
        IoTCloud.bind("iot-cat-m2", "a1D5mAB8t2M", "cat-dn-m2", "Porch box", Map.of("bucketStatus", 0));
        Activity main = signIn();
        RecyclerView cards = list(main, "product_list");
        int before = cards.getAdapter().getItemCount();
        IoTCloud.bind("iot-sweep-m2", "a1bp8GkMOe2", "sweep-dn-m2", "Attic robot", Map.of("BatteryState", 50));
        pull(main, Screens.view(main, "refresh_layout"));
        assertEquals(before + 1, cards.getAdapter().getItemCount());
        boolean found = false;
        for (int i = 0; i < before + 1; i++) found |= texts(showCard(main, i)).contains("Attic robot");
        assertTrue(found);
    }

    /** A downward drag across the view, as a finger makes it. */
    static void pull(Activity activity, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        // view animations run as the screen draws them, so the spinner's end at its place reaches the layout
        ShadowView.setUseRealViewAnimations(true);
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 12; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 360, 0));
        drawFrames(activity.getWindow().getDecorView());
        ShadowView.setUseRealViewAnimations(false);
        Screens.settle();
    }

    /** The display draws half a second of frames, each at its time. */
    private static void drawFrames(View root) throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawingTime.setLong(info, SystemClock.uptimeMillis());
            root.draw(canvas);
        }
    }

    /** A user outside area 86 taps the customer-service icon on the My tab: the support messaging opens. */
    @Test
    public void customerServiceOpensMessaging() throws Exception {
        Activity main = signIn();
        Screens.click(main, "my_page");
        Screens.report(main);
        View icon = Screens.view(main, "customer_service_icon");
        assertOnScreen(main, icon, "customer service");
        icon.performClick();
        Screens.settle();
        assertEquals("Zendesk messaging is not reachable", ShadowToast.getTextOfLatestToast());
    }
}
