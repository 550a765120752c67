package com.brilator.ft_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_common.data.http.AliHttps;
import com.brilator.ft_common.ui.pager2banner.IndicatorView;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.ft_main.activity.MessageCenterActivity;
import com.brilator.start.Accounts;
import com.brilator.start.Screens;
import com.calverex.smart.home.sdk.ThingCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

/**
 * The main screen's jobs, from the launcher and the email login as a user reaches them. The message-centre test runs first
 * (names in order): the app calibrates its server time once a process, and Robolectric restarts the clock for each test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private static int users;
    private static String email;

    @After
    public void tearDown() {
        BackendServer.stop();
        System.clearProperty("backend.test.env");
    }

    /** Registers a user (country +1), then goes from the launcher through the agreement and the email login. */
    public static Activity signIn() throws Exception {
        BackendServer.start();
        email = "main" + (++users) + "@example.com";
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

    /** The home card that tapping this entry of the small device row brings on screen, as a user chooses one. */
    private static View showCard(Activity main, int row) {
        RecyclerView small = list(main, "product_list_small");
        small.scrollToPosition(row);
        Screens.settle();
        small.findViewHolderForAdapterPosition(row).itemView.performClick();
        Screens.settle();
        LinearLayoutManager cards = (LinearLayoutManager) list(main, "product_list").getLayoutManager();
        return cards.findViewByPosition(cards.findFirstCompletelyVisibleItemPosition());
    }

    private static List<String> texts(View v) {
        return Screens.texts(v);
    }

    /** The names on the home cards, each card brought on screen as a user does (its entry in the small device row). */
    private static List<String> cardNames(Activity main) {
        List<String> names = new ArrayList<>();
        int count = list(main, "product_list_small").getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View card = showCard(main, i);
            assertOnScreen(main, card, "card " + i);
            names.add(texts(card).get(0));
        }
        return names;
    }

    /** The small device row draws the device of the card on screen fully opaque, the other entries dimmed. */
    private static void assertOpaqueEntryIsShownCards(Activity main) {
        LinearLayoutManager cards = (LinearLayoutManager) list(main, "product_list").getLayoutManager();
        String shown = texts(cards.findViewByPosition(cards.findFirstCompletelyVisibleItemPosition())).get(0);
        RecyclerView small = list(main, "product_list_small");
        List<String> opaque = new ArrayList<>();
        for (int i = 0; i < small.getChildCount(); i++) {
            View entry = small.getChildAt(i);
            if (entry.findViewById(com.brilator.ft_main.R.id.device_pic).getAlpha() == 1f) opaque.add(texts(entry).get(0));
        }
        assertEquals(List.of(shown), opaque);
    }

    /** The page dots under the cards: one a card, on screen, the shown card's dot the selected one. */
    private static void assertDotsFollowShownCard(Activity main) throws Exception {
        RecyclerView cards = list(main, "product_list");
        View indicator = Screens.view(main, "indicator");
        Field count = IndicatorView.class.getDeclaredField("count");
        count.setAccessible(true);
        assertEquals(cards.getAdapter().getItemCount(), count.getInt(indicator));
        assertOnScreen(main, indicator, "page dots");
        assertEquals(((LinearLayoutManager) cards.getLayoutManager()).findFirstCompletelyVisibleItemPosition(),
                ((IndicatorView) indicator).getSelectedPage());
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

    /**
     * A home of a twin pair and the home cloud's purifier: a list update while a paired robot's card is shown, pulled
     * down or brought by the robot's report (as the 90-second refresh brings one), leaves that card on screen, the small
     * row's mark and the page dot on it.
     */
    @Test
    public void pullToRefreshInATwinHomeKeepsTheShownCard() throws Exception {
        System.setProperty("backend.test.env", "true");
        IoTCloud.bind("iot-d1pro-m8", "a1DGL4njNbi", "dn-d1-m8", "Upstairs D1", Map.of("BatteryState", 80, "WorkMode", 0));
        IoTCloud.bind("iot-d1pro-m9", "a1DGL4njNbi", "dn-d1-m9", "Downstairs D1", Map.of("BatteryState", 80, "WorkMode", 0));
        ThingCloud.bind("air-m8", "air-pid", "Bedroom air", Map.of("1", true, "2", 35), null);
        Activity main = signIn();
        pairTwoRobots(main);
        RecyclerView small = list(main, "product_list_small");
        int row = 0;
        while (!texts(small.findViewHolderForAdapterPosition(row).itemView).contains("Downstairs D1")) row++;
        List<String> shown = texts(showCard(main, row));
        assertEquals("Downstairs D1", shown.get(0));
        pull(main, Screens.view(main, "refresh_layout"));
        LinearLayoutManager cards = (LinearLayoutManager) list(main, "product_list").getLayoutManager();
        assertEquals(shown, texts(cards.findViewByPosition(cards.findFirstCompletelyVisibleItemPosition())));
        IoTCloud.setProperties("iot-d1pro-m9", new JSONObject().put("WorkMode", 0));
        Screens.settle();
        assertEquals(shown, texts(cards.findViewByPosition(cards.findFirstCompletelyVisibleItemPosition())));
        assertOpaqueEntryIsShownCards(main);
        assertDotsFollowShownCard(main);
    }

    /**
     * A home of the home cloud's feeder and purifier only: the small row's opaque entry and the selected page dot are the
     * card's on screen, the first card's and each card swiped, pulled or tapped to; there are two dots.
     */
    @Test
    public void smallRowHighlightsTheShownCardsDevice() throws Exception {
        ThingCloud.bind("feed-m7", "viumgfqe6mnaabtp", "Porch feeder", Map.of("1", true), null);
        ThingCloud.bind("air-m7", "air-pid", "Porch air", Map.of("1", true, "2", 35), null);
        Activity main = signIn();
        assertOpaqueEntryIsShownCards(main);
        RecyclerView cards = list(main, "product_list");
        assertEquals(2, cards.getAdapter().getItemCount());
        assertDotsFollowShownCard(main);
        swipeLeft(main, cards, cards.getWidth() / 2);
        assertEquals(1, ((LinearLayoutManager) cards.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertOpaqueEntryIsShownCards(main);
        assertDotsFollowShownCard(main);
        pull(main, Screens.view(main, "refresh_layout"));
        assertDotsFollowShownCard(main);
        showCard(main, 0);
        assertOpaqueEntryIsShownCards(main);
        assertDotsFollowShownCard(main);
    }

    /** Another account's phone shares these devices (bound to it now) with the signed-in user, one invitation each. */
    private static void invite(String... iotIds) {
        String user = email;
        String userIdentity = IoTCloud.identity();
        IoTCloud.signIn("owner@example.com");
        for (String iotId : iotIds) {
            IoTCloud.bind(iotId, "a1bp8GkMOe2", "dn-" + iotId, iotId.equals("iot-garage") ? "Garage robot" : "Loft robot", Map.of("BatteryState", 90));
            int[] code = {0};
            AliHttps.INSTANCE.postNative(Map.of("iotIdList", List.of(iotId), "targetIdentityId", userIdentity),
                    "/uc/shareDevicesAndScenes", "1.0.8", r -> { code[0] = r.getCode(); return kotlin.Unit.INSTANCE; });
            Screens.settle();
            assertEquals(200, code[0]);
        }
        IoTCloud.signIn(user);
    }

    /** The message icon opens the message centre: two devices' error messages with their models' tags (each deleted from its row), and two invitations, one accepted and one declined. */
    @Test
    public void answersInvitationsAndDeletesDeviceMessagesInTheMessageCentre() throws Exception {
        IoTCloud.bind("iot-cat-m4", "a1D5mAB8t2M", "cat-dn-m4", "Study box", Map.of("bucketStatus", 0));
        IoTCloud.bind("iot-sweep-m4", "a1bp8GkMOe2", "sweep-dn-m4", "Hall robot", Map.of("BatteryState", 60));
        Activity main = signIn();
        IoTCloud.raiseEvent("iot-cat-m4", "Error", Map.of("ErrorCode", 3));
        IoTCloud.raiseEvent("iot-cat-m4", "Error", Map.of("ErrorCode", 5));
        IoTCloud.raiseEvent("iot-sweep-m4", "Error", Map.of("ErrorCode", 7));
        invite("iot-garage", "iot-loft");
        Screens.click(main, "icon_message");
        Activity centre = Screens.next();
        assertEquals(MessageCenterActivity.class, centre.getClass());
        Screens.report(centre);
        RecyclerView messages = (RecyclerView) Screens.view(centre, "device_msg_list");
        assertEquals(3, messages.getAdapter().getItemCount());
        // two models: their tags show, "All devices" selected, and each tag's text reads on it
        View tags = Screens.view(centre, "device_model_list");
        assertEquals(View.VISIBLE, tags.getVisibility());
        List<String> tagTexts = Screens.texts(tags);
        List<String> low = Screens.lowContrast(centre.getWindow().getDecorView()).stream()
                .filter(l -> tagTexts.stream().anyMatch(t -> l.startsWith("'" + t + "'"))).collect(Collectors.toList());
        assertTrue(low.toString(), low.isEmpty());
        View row = messages.findViewHolderForAdapterPosition(1).itemView;
        assertOnScreen(centre, row, "message");
        List<String> shown = texts(messages);
        assertTrue(shown.toString(), shown.containsAll(List.of("Study box", "Error", "Error ErrorCode 3", "Error ErrorCode 5")));

        Screens.click(centre, "device_share_msg_btn");
        Screens.report(centre);
        RecyclerView invitations = (RecyclerView) Screens.view(centre, "share_msg_list");
        assertEquals(2, invitations.getAdapter().getItemCount());
        // newest first: the loft robot's invitation, then the garage robot's
        answer(centre, invitations, 0, "refuse_btn", "refuse");
        answer(centre, invitations, 1, "agree_btn", "agree");
        Screens.report(centre);
        assertTrue(texts(invitations.findViewHolderForAdapterPosition(0).itemView).contains(centre.getString(com.brilator.ft_resources.R.string.statusRejected)));
        assertTrue(texts(invitations.findViewHolderForAdapterPosition(1).itemView).contains(centre.getString(com.brilator.ft_resources.R.string.statusApproved)));

        Screens.click(centre, "device_status_msg_btn");
        // all in one visit: the next row moves up to the first place when the first goes
        for (int left = 2; left >= 0; left--) {
            row = messages.findViewHolderForAdapterPosition(0).itemView;
            View delete = row.findViewById(com.brilator.ft_main.R.id.delete_item);
            swipeLeft(centre, row, 2 * delete.getWidth());
            assertOnScreen(centre, delete, "delete");
            Screens.report(centre);
            tap(centre, delete);
            assertEquals(left, messages.getAdapter().getItemCount());
        }
        Screens.report(centre);

        centre.finish();
        Screens.settle();
        List<String> names = cardNames(main);
        assertTrue(names.toString(), names.contains("Garage robot") && !names.contains("Loft robot"));
    }

    /** Two device messages deleted one right after the other, before the server has answered the first: both rows go. */
    @Test
    public void deletesTwoDeviceMessagesBeforeTheServerAnswers() throws Exception {
        IoTCloud.bind("iot-cat-m11", "a1D5mAB8t2M", "cat-dn-m11", "Attic box", Map.of("bucketStatus", 0));
        Activity main = signIn();
        IoTCloud.raiseEvent("iot-cat-m11", "Error", Map.of("ErrorCode", 3));
        IoTCloud.raiseEvent("iot-cat-m11", "Error", Map.of("ErrorCode", 5));
        // half an hour on: the app's server time, calibrated in the first test, runs on the clock Robolectric restarted since
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Semaphore server = new Semaphore(0, true); // the server takes each delete when let through, in the order sent
        IoTAPIClientImpl.getInstance().registerTracker((Tracker) Proxy.newProxyInstance(Tracker.class.getClassLoader(),
                new Class<?>[]{Tracker.class}, (p, m, a) -> {
                    if (m.getName().equals("onSend") && ((IoTRequest) a[0]).getPath().endsWith("/record/delete")) server.acquire();
                    return null;
                }));
        Screens.click(main, "icon_message");
        Activity centre = Screens.next();
        RecyclerView messages = (RecyclerView) Screens.view(centre, "device_msg_list");
        assertEquals(2, messages.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View row = messages.findViewHolderForAdapterPosition(i).itemView, delete = row.findViewById(com.brilator.ft_main.R.id.delete_item);
            swipeLeft(centre, row, 2 * delete.getWidth());
            tap(centre, delete);
        }
        for (int i = 0; i < 2; i++) {
            server.release();
            Screens.settle();
        }
        assertEquals(0, messages.getAdapter().getItemCount());
    }

    /** A load-more of the invitations that fails for want of a network loads that same page once the network is back. */
    @Test
    public void invitationsLoadTheFailedPageOnTheNextLoadMore() throws Exception {
        Activity main = signIn();
        String[] ids = new String[21];
        for (int i = 0; i < ids.length; i++) ids[i] = "iot-invite-" + i;
        invite(ids);
        Screens.click(main, "icon_message");
        Activity centre = Screens.next();
        Screens.click(centre, "device_share_msg_btn");
        RecyclerView invitations = (RecyclerView) Screens.view(centre, "share_msg_list");
        assertEquals(20, invitations.getAdapter().getItemCount());
        ConnectivityManager cm = (ConnectivityManager) centre.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities online = cm.getNetworkCapabilities(network);
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance());
        for (int i = 0; i < 4; i++) dragUp(centre, invitations);
        assertEquals(20, invitations.getAdapter().getItemCount());
        shadowOf(cm).setNetworkCapabilities(network, online);
        dragUp(centre, invitations);
        assertEquals(21, invitations.getAdapter().getItemCount());
    }

    /** The invitations are ordered by their last change: the older one, once answered, shows first after a pull. */
    @Test
    public void invitationsShowTheLastAnsweredFirst() throws Exception {
        Activity main = signIn();
        invite("iot-shed", "iot-attic");
        Screens.click(main, "icon_message");
        Activity centre = Screens.next();
        Screens.click(centre, "device_share_msg_btn");
        RecyclerView invitations = (RecyclerView) Screens.view(centre, "share_msg_list");
        answer(centre, invitations, 1, "refuse_btn", "refuse");
        pull(centre, (View) invitations.getParent());
        assertTrue(texts(invitations.findViewHolderForAdapterPosition(0).itemView).contains(centre.getString(com.brilator.ft_resources.R.string.statusRejected)));
    }

    /** With no invitations a pull shows the empty placeholder; once one has come, a pull shows it without the placeholder. */
    @Test
    public void invitationAfterAnEmptyListDropsThePlaceholder() throws Exception {
        Activity main = signIn();
        Screens.click(main, "icon_message");
        Activity centre = Screens.next();
        Screens.click(centre, "device_share_msg_btn");
        RecyclerView invitations = (RecyclerView) Screens.view(centre, "share_msg_list");
        pull(centre, (View) invitations.getParent());
        assertTrue(Screens.shows(invitations, 0xFF8E24AA));
        invite("iot-porch");
        pull(centre, (View) invitations.getParent());
        assertEquals(1, invitations.getAdapter().getItemCount());
        assertFalse(Screens.shows(invitations, 0xFF8E24AA));
    }

    /** A robot offered newer firmware: its card's start button leads to the update page, and back home the button answers again. */
    @Test
    public void startButtonAnswersAgainAfterTheFirmwareUpdatePage() throws Exception {
        IoTCloud.bind("iot-sweep-m10", "a1bp8GkMOe2", "sweep-dn-m10", "Den robot", Map.of("BatteryState", 70));
        IoTCloud.firmware("iot-sweep-m10", "default", "1.0.0", "1.1.0");
        Activity main = signIn();
        tap(main, showCard(main, 0).findViewById(com.brilator.ft_main.R.id.start_clean_btn));
        Screens.clickDialogText(main, "goto_update_page");
        Screens.next().finish();
        Screens.settle();
        assertTrue(showCard(main, 0).findViewById(com.brilator.ft_main.R.id.start_clean_btn).isEnabled());
    }

    /** Taps the row's answer button and confirms it in the dialog. */
    private static void answer(Activity centre, RecyclerView list, int position, String button, String confirm) {
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(centre.getResources().getIdentifier(button, "id", centre.getPackageName())).performClick();
        Screens.settle();
        Screens.clickDialogText(centre, confirm);
    }

    /** Pairs the home's first two robots through the home's Pair card, then pulls the list down to show the pair's card. */
    private static void pairTwoRobots(Activity main) throws Exception {
        Screens.click(main, "join_dual_start");
        Activity join = Screens.next();
        RecyclerView robots = (RecyclerView) Screens.view(join, "machine_list");
        robots.getChildAt(0).performClick();
        robots.getChildAt(1).performClick();
        Screens.click(join, "add_try_btn");
        pull(main, Screens.view(main, "refresh_layout"));
    }

    /** A downward drag across the view, as a finger makes it. */
    public static void pull(Activity activity, View v) throws Exception {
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

    /** An upward drag across the view, as a finger makes it to see the rest of a list. */
    private static void dragUp(Activity activity, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 12; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * v.getHeight() / 16f, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 12 * v.getHeight() / 16f, 0));
        drawFrames(activity.getWindow().getDecorView());
        Screens.settle();
    }

    /** A leftward drag across the view by that many pixels, as a finger makes it; the display then draws its frames. */
    private static void swipeLeft(Activity activity, View v, int by) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() * 0.8f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * by / 10f, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x - by, y, 0));
        drawFrames(activity.getWindow().getDecorView());
        Screens.settle();
    }

    /** A tap in the middle of the view. */
    private static void tap(Activity activity, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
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

    /**
     * A twin pair (the test environment's D1 Pros, paired from the home screen) has its own card, which no entry of the
     * small device row stands for: each entry still brings its own device's card on screen, and the row marks the entry of
     * the card shown, tapped or swiped to (none for the pair's card).
     */
    @Test
    public void twinPairKeepsEachSmallRowOnItsOwnCard() throws Exception {
        System.setProperty("backend.test.env", "true");
        IoTCloud.bind("iot-d1pro-m5", "a1DGL4njNbi", "dn-d1-m5", "Left robot", Map.of("BatteryState", 80, "WorkMode", 0));
        IoTCloud.bind("iot-d1pro-m6", "a1DGL4njNbi", "dn-d1-m6", "Right robot", Map.of("BatteryState", 80, "WorkMode", 0));
        IoTCloud.bind("iot-cat-m5", "a1D5mAB8t2M", "cat-dn-m5", "Porch box", Map.of("bucketStatus", 0));
        Activity main = signIn();
        pairTwoRobots(main);
        RecyclerView small = list(main, "product_list_small"), cards = list(main, "product_list");
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals(3, small.getAdapter().getItemCount());
        Screens.report(main);
        // the pair's card, first, has no entry in the small row: none is drawn opaque
        for (int i = 0; i < small.getChildCount(); i++) assertTrue(small.getChildAt(i).findViewById(com.brilator.ft_main.R.id.device_pic).getAlpha() < 1f);
        Set<Integer> reached = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            View card = showCard(main, i);
            String name = texts(small.findViewHolderForAdapterPosition(i).itemView).get(0);
            assertOnScreen(main, card, name + "'s card");
            assertEquals(name, texts(card).get(0));
            assertOpaqueEntryIsShownCards(main);
            reached.add(cards.getChildAdapterPosition(card));
        }
        Screens.report(main);
        assertEquals(reached.toString(), 3, reached.size());
        showCard(main, 0);
        swipeLeft(main, cards, cards.getWidth() / 2);
        assertOpaqueEntryIsShownCards(main);
        assertDotsFollowShownCard(main);
    }

    /**
     * A device's push tapped in a home with a twin pair (the app started from the launcher with the device's iotId,
     * the main screen open) opens that device's own screen: the litter box's dashboard, a robot's map.
     */
    @Test
    public void twinPairHomePushOpensThePushedDevice() throws Exception {
        System.setProperty("backend.test.env", "true");
        IoTCloud.bind("iot-d1pro-m10", "a1DGL4njNbi", "dn-d1-m10", "Upstairs D1", Map.of("BatteryState", 80, "WorkMode", 0));
        IoTCloud.bind("iot-d1pro-m11", "a1DGL4njNbi", "dn-d1-m11", "Downstairs D1", Map.of("BatteryState", 47, "WorkMode", 0));
        IoTCloud.bind("iot-cat-m10", "a1D5mAB8t2M", "cat-dn-m10", "Porch box", Map.of("bucketStatus", 0));
        Activity main = signIn();
        pairTwoRobots(main);
        assertEquals("Porch box's screen", List.of("Porch box"), pushOpens("iot-cat-m10", "Porch box"));
        // the robot's map shows no name: Downstairs D1 is known by its battery, 47 %
        assertEquals("Downstairs D1's map", List.of("47"), pushOpens("iot-d1pro-m11", "47"));
    }

    /**
     * Taps a push of this device (the launcher's start with its iotId) and leaves the first screen that it opens past
     * the main one; returns the text shown there if it is shown, else that screen's name and texts.
     */
    private static List<String> pushOpens(String iotId, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("iotId", iotId));
        Activity next = Screens.next();
        while (next instanceof MainActivity) next = Screens.next();
        if (next == null) return List.of("no screen");
        List<String> shown = Screens.texts(next.getWindow().getDecorView());
        Screens.back(next);
        return shown.contains(text) ? List.of(text) : List.of(next.getClass().getSimpleName(), shown.toString());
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
