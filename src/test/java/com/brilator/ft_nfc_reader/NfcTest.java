/*
 * Drives the app's NFC tag and home-screen widget flows end to end under Robolectric. myTab
 * prepares the phone's NFC shadow, signs in and opens the My tab; hold replays a tag tap through
 * the foreground-dispatch PendingIntent that the scan screen registered, then hands the result to
 * that screen as a new intent. Each test binds robots in IoTCloud first, walks the screens with
 * Screens, and ends by triggering an action. It counts BackendServer.executed() before the
 * trigger, so only the one command added by that tap is checked for its source, robot and code.
 */
package com.brilator.ft_nfc_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_cat_bin.SignIn;
import com.brilator.ft_nfc_reader.activity.NfcEditTagActivity;
import com.brilator.ft_nfc_reader.activity.NfcReadActivity;
import com.brilator.ft_nfc_reader.activity.NfcScanActivity;
import com.brilator.ft_nfc_reader.activity.NfcTagListActivity;
import com.brilator.ft_nfc_reader.appwidget.GridWidgetService;
import com.brilator.ft_nfc_reader.appwidget.SweepRobotWidgetProvider;
import com.brilator.ft_nfc_reader.appwidget.WidgetActionListActivity;
import com.brilator.start.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** NFC tags and the home-screen widget, from the My tab: tags and widget cells run a robot's action through the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NfcTest {

    /** Signs in with a robot bound, on a phone with NFC (on or off); returns the main screen on its My tab. */
    private static Activity myTab(String email, boolean nfcOn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The NFC feature and hardware flags are set before the default adapter is fetched,
        // because its enabled state is then switched on the adapter's shadow.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(nfcOn);
        // NFC is set up before sign-in, so every screen that reads the adapter later sees the
        // chosen on or off state.
        Activity main = SignIn.home(email);
        Screens.click(main, "my_page");
        return main;
    }

    /**
     * Resolves a view or menu id by its resource name in the app's package;
     * Resources.getIdentifier gives 0 when no such id exists.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** Holds the tag to the phone while the scan screen has NFC's foreground dispatch. */
    private static void hold(Activity scan, NfcTag tag) throws Exception {
        // This is the PendingIntent the scan screen passed when it enabled foreground dispatch. It
        // exists only while that screen holds dispatch.
        PendingIntent dispatch = shadowOf(NfcAdapter.getDefaultAdapter(scan)).getIntent();
        // Sending it with the tap intent as fill-in starts an activity, the way the NFC service
        // routes a tap to the foreground screen.
        dispatch.send(scan, 0, tag.tap());
        Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is taken back from the application shadow and delivered to the
        // already open scan screen as a new intent, rather than opening a second screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(scan, delivered);
        Screens.settle();
    }

    /**
     * The tag list (NFC on, so no "NFC off" tip) adds a sticker: the scan writes the app's record to it, the new tag
     * is named and given a robot's action, and the list shows it. Tapped later, the tag opens the app's tag reader,
     * which has the backend run the action; scanned again it is already added; a read-only sticker can't be added.
     */
    @Test
    public void tagScanEditAndTap() throws Exception {
        // One robot is bound, so the device list later has it at position 0.
        IoTCloud.bind("iot-nfc-1", "a1bp8GkMOe2", "dn-nfc-1", "Hall robot", Map.of("BatteryState", 80));
        Activity main = myTab("nfc.user@example.com", true);
        Screens.click(main, "nfc_box");
        Activity list = Screens.next();
        assertEquals(NfcTagListActivity.class, list.getClass());
        Screens.report(list);
        // NFC is on, so the "NFC off" tip stays hidden. No tags exist yet, so only the empty-state
        // hold area shows.
        assertEquals(View.GONE, Screens.view(list, "nfc_not_enable_box").getVisibility());
        assertEquals(View.VISIBLE, Screens.view(list, "empty_tag_hold").getVisibility());

        Screens.click(list, "empty_tag_hold");
        Activity scan = Screens.next();
        assertEquals(NfcScanActivity.class, scan.getClass());
        // A read-only tag makes the tag service refuse ndefWrite, so the scan screen reports that
        // it can't be written.
        NfcTag readOnly = new NfcTag(new byte[]{4, 1, 2, 3, 4, 5, 6}, false);
        hold(scan, readOnly);
        Screens.report(scan);
        assertEquals(List.of("This tag can't be written to. Use another NFC tag."), Screens.texts(Screens.view(scan, "status_holder")));

        // The tag list is still open underneath, and its hold area starts a fresh scan screen for
        // the writable sticker.
        Screens.click(list, "empty_tag_hold");
        scan = Screens.next();
        NfcTag sticker = new NfcTag(new byte[]{4, (byte) 0xa2, (byte) 0xb3, (byte) 0xc4, (byte) 0xd5, (byte) 0xe6, (byte) 0x80}, true);
        hold(scan, sticker);
        Screens.report(scan);
        Activity edit = Screens.next();
        assertEquals(NfcEditTagActivity.class, edit.getClass());
        // The scan wrote one NDEF record whose payload is the app's package name. The NfcTag keeps
        // it in written for later taps.
        assertEquals("com.brilator.neakasa", new String(sticker.written.getRecords()[0].getPayload()));
        Screens.report(edit);
        // The clear button shows only once the name field has text.
        assertEquals(View.GONE, Screens.view(edit, "clear_btn").getVisibility());
        Screens.type(edit, "name_edit_text", "Door tag");
        assertEquals(View.VISIBLE, Screens.view(edit, "clear_btn").getVisibility());
        Screens.click(edit, "empty_tag_hold");
        Activity devices = Screens.next();
        RecyclerView deviceList = (RecyclerView) Screens.view(devices, "device_list");
        deviceList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.settle();
        Activity actions = Screens.next();
        RecyclerView actionList = (RecyclerView) Screens.view(actions, "device_list");
        // The third action is picked; the command it makes later carries code 3.
        actionList.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.settle();
        Screens.report(actions);
        shadowOf(actions).clickMenuItem(id(actions, "add_nfc_action_done"));
        Screens.settle();
        Screens.report(edit);
        shadowOf(edit).clickMenuItem(id(edit, "add_nfc_action_done"));
        Screens.settle();
        Activity saved = Screens.next();
        while (saved != null && saved.getClass() != NfcTagListActivity.class) saved = Screens.next();
        Screens.settle();
        Screens.report(saved);
        assertTrue(Screens.texts(Screens.view(saved, "tag_list")).toString(), Screens.texts(Screens.view(saved, "tag_list")).contains("Door tag"));

        // a tap on the written tag, with the app in the background
        Intent tap = sticker.tap();
        // The tap is now NDEF_DISCOVERED with the written record's URI, and exactly one activity
        // of the app must resolve it: the tag reader.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(tap, 0);
        assertEquals(1, handlers.size());
        assertEquals(NfcReadActivity.class.getName(), handlers.get(0).activityInfo.name);
        // The count taken before the tap lets the test check only the single command this tap
        // adds.
        int before = BackendServer.executed().size();
        // The intent is made explicit with the resolved class, so opening it doesn't depend on
        // resolution a second time.
        Screens.open(tap.setClassName(RuntimeEnvironment.getApplication(), handlers.get(0).activityInfo.name));
        Screens.settle();
        List<JsonObject> run = BackendServer.executed();
        assertEquals(before + 1, run.size());
        JsonObject command = run.get(run.size() - 1);
        assertEquals("nfc", command.get("source").getAsString());
        assertEquals("iot-nfc-1", command.get("iot_id").getAsString());
        assertEquals(3, command.get("code").getAsInt());

        // The same sticker, held again, still carries the app's record. The scan screen then
        // offers the edit button for an existing tag instead of adding it.
        shadowOf(saved).clickMenuItem(id(saved, "add_nfc_tag"));
        scan = Screens.next();
        hold(scan, sticker);
        Screens.report(scan);
        assertEquals(View.VISIBLE, Screens.view(scan, "go_to_edit_btn").getVisibility());
    }

    /**
     * The widget configuration (My tab) offers the actions of both bound robots; one of each is saved. The widget
     * placed on the home screen then lists them, and a tap on a cell has the backend run that robot's action.
     */
    @Test
    public void widgetConfigurationAndTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IoTCloud.bind("iot-w-1", "a1bp8GkMOe2", "dn-w-1", "Hall robot", Map.of("BatteryState", 80));
        // The pause gives the two binds distinct times, which decides the order of their actions
        // in the list.
        Thread.sleep(20); // the later-bound robot's actions are listed first
        IoTCloud.bind("iot-w-2", "a1Wi9Hfe7VT", "dn-w-2", "Bedroom robot", Map.of("BatteryState", 60));
        Activity main = myTab("widget.user@example.com", false);
        Screens.click(main, "widget_box");
        Activity widget = Screens.next();
        assertEquals(WidgetActionListActivity.class, widget.getClass());
        Screens.report(widget);
        RecyclerView available = (RecyclerView) Screens.view(widget, "available_action_list");
        // Both robots' actions together make 8 rows. The row texts are the failure message.
        assertEquals(Screens.texts(available).toString(), 8, available.getAdapter().getItemCount());
        available.findViewHolderForAdapterPosition(0).itemView.findViewById(id(widget, "btn_add")).performClick();
        Screens.settle();
        available.findViewHolderForAdapterPosition(3).itemView.findViewById(id(widget, "btn_add")).performClick();
        Screens.settle();
        shadowOf(widget).clickMenuItem(id(widget, "done"));
        Screens.settle();
        Screens.report(widget);
        assertEquals(2, ((RecyclerView) Screens.view(widget, "exist_action_list")).getAdapter().getItemCount());
        // Each saved action's row has its own Delete label, so two labels mean two saved rows.
        assertEquals(2, Collections.frequency(Screens.texts(Screens.view(widget, "exist_action_list")), "Delete"));

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Creating the widget runs the provider with the given initial layout. Its collection view
        // gets the adapter counted below.
        int widgetId = shadowOf(widgets).createWidget(SweepRobotWidgetProvider.class, R.layout.widget_sweep_robot_widget_layout_none);
        Screens.settle();
        // The widget activity is used only to look up the id by name, since the widget's views
        // come from the same package.
        AbsListView cells = shadowOf(widgets).getViewFor(widgetId).findViewById(id(widget, "action_list"));
        assertEquals(2, cells.getAdapter().getCount());
        // the launcher's collection host: the cells from the widget's RemoteViews service, as collection items
        Intent service = new Intent(app, GridWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The service is built with the widget id extra, as the provider's remote adapter intent
        // carries it. The factory needs onCreate before getCount.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(GridWidgetService.class, service).create().get().onGetViewFactory(service);
        factory.onCreate();
        cells.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return factory.getCount(); }
            @Override public Object getItem(int position) { return null; }
            @Override public long getItemId(int position) { return factory.getItemId(position); }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews cell = factory.getViewAt(position);
                // Each cell is marked as a collection child, as a launcher host marks collection
                // items, before it is inflated into the list.
                cell.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return cell.apply(parent.getContext(), parent);
            }
        });
        // A fixed 1000 by 600 measure and layout makes the list create its child views. Without
        // it, getChildAt returns null.
        cells.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1000, 600);
        assertEquals(List.of("Hall robot"), Screens.texts(cells.getChildAt(1)));
        int before = BackendServer.executed().size();
        // The click goes through the list's item-click path with position 1 and the factory's id,
        // as a launcher tap on that cell would.
        cells.performItemClick(cells.getChildAt(1), 1, factory.getItemId(1));
        Screens.settle();
        List<JsonObject> run = BackendServer.executed();
        assertEquals(before + 1, run.size());
        JsonObject command = run.get(run.size() - 1);
        // Cell 1 is Hall robot's action, so the command names iot-w-1 with code 1 and the widget
        // as its source.
        assertEquals("widget", command.get("source").getAsString());
        assertEquals("iot-w-1", command.get("iot_id").getAsString());
        assertEquals(1, command.get("code").getAsInt());
    }
}
