package com.brilator.ft_air_purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilator.ft_air_purifier.activity.AirPurifierActivity;
import com.brilator.ft_air_purifier.activity.AirSettingsActivity;
import com.brilator.ft_air_purifier.activity.FilterInfoActivity;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.ft_feed_machine.HomeCard;
import com.brilator.ft_pair_machine.activity.TuyaWifiPairingActivity;
import com.brilator.start.Screens;
import com.calverex.smart.home.sdk.ThingCloud;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirPurifierTest {
    /** The purifier's product (the pairing list and product tables name it) and its dp codes. */
    public static final String PURIFIER = "zy2zcdp8wmamkiqt";
    public static final Map<String, String> CODES = Map.of("switch", "1", "pm25", "2", "mode", "3", "filter_life", "5",
            "child_lock", "7", "light", "8", "filter_reset", "11", "countdown_set", "18");

    /** The purifier's panel, opened from its home card: on, auto, filter at 40%. */
    private static Activity openPanel(String email) throws Exception {
        ThingCloud.bind("air-1", PURIFIER, "Bedroom air", Map.of("1", true, "3", "auto", "5", 40), CODES);
        return HomeCard.open(email, "Bedroom air");
    }

    private static Activity openSettings(String email) throws Exception {
        Activity panel = openPanel(email);
        shadowOf(panel).clickMenuItem(panel.getResources().getIdentifier("device_menu", "id", panel.getPackageName()));
        return Screens.next();
    }

    private static String text(Activity a, String id) {
        return ((TextView) Screens.view(a, id)).getText().toString();
    }

    /**
     * The panel shows the PM2.5 and filter values the purifier reports and stays on; the high speed chosen on it
     * reaches the mode dp, and no speed is sent once the purifier is switched off.
     */
    @Test
    public void panelShowsReportsAndSetsTheSpeed() throws Exception {
        Activity panel = openPanel("air.owner@example.com");
        assertEquals(AirPurifierActivity.class, panel.getClass());
        assertEquals("Bedroom air", text(panel, "device_nickname"));
        ThingCloud.report("air-1", Map.of("2", 80));
        ThingCloud.report("air-1", Map.of("5", 30));
        Screens.settle();
        assertEquals("80", text(panel, "pm_value"));
        assertEquals("30%", text(panel, "filter_lifetime_value"));
        assertTrue(Screens.view(panel, "btn_mode_switch").isSelected());

        Screens.click(panel, "btn_speed_high");
        Screens.report(panel);
        assertEquals("high", ThingHomeSdk.getDataInstance().getDeviceBean("air-1").dps.get("3"));
        assertTrue(Screens.view(panel, "btn_speed_high").isSelected());

        Screens.click(panel, "btn_mode_switch");
        assertEquals(false, ThingHomeSdk.getDataInstance().getDeviceBean("air-1").dps.get("1"));
        Screens.click(panel, "btn_speed_low");
        assertEquals("high", ThingHomeSdk.getDataInstance().getDeviceBean("air-1").dps.get("3"));
    }

    /** The purifier going offline shows offline on its panel. */
    @Test
    public void panelShowsOffline() throws Exception {
        Activity panel = openPanel("air.offline@example.com");
        ThingCloud.setOnline("air-1", false);
        Screens.settle();
        Screens.report(panel);
        assertEquals(panel.getString(panel.getResources().getIdentifier("cat_device_offline", "string", panel.getPackageName())),
                text(panel, "device_status"));
    }

    /**
     * A purifier in another account's home is not listed on this account's home; on its own account's home its card's
     * "Running" reads on the card.
     */
    @Test
    public void anotherAccountsPurifierIsNotListed() throws Exception {
        ThingCloud.bind("air-2", PURIFIER, "Hall air", Map.of("1", true), CODES);
        Activity first = HomeCard.signIn("air.first@example.com");
        assertNotNull(HomeCard.card(first, "Hall air"));
        Screens.report(first);
        assertTrue(Screens.texts(first.getWindow().getDecorView()).contains(first.getString(com.brilator.ft_resources.R.string.air_purifier_working)));
        assertEquals(List.of(), Screens.lowContrast(first.getWindow().getDecorView()));
        Activity main = HomeCard.signIn("air.second@example.com");
        Screens.report(main);
        assertNull(HomeCard.card(main, "Hall air"));
    }

    /**
     * Home's "+" pairs a purifier in BLE range (model list, guides, the Wi-Fi choice, the home-SDK pairing): with a
     * wrong router password the pairing fails and binds nothing; started again with the right one, and saved under a
     * new name, it is listed on the main screen.
     */
    @Test
    public void pairedFromThePlus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("ping.host", "127.0.0.1");
        IoTCloud.publishProduct(PURIFIER, "Air purifier", 3);
        ThingCloud.inRange("5c2f01", PURIFIER, "HomeNet", "secret-pass");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2]", -50, 2412)));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        Activity main = HomeCard.signIn("air.pair@example.com");
        Screens.click(main, "add_device");
        Activity select = Screens.next();
        HomeCard.row(Screens.view(select, "devices_model_list"), "A1").performClick();
        Screens.settle();
        Activity boot = Screens.next();
        Screens.click(boot, "confirm_desc");
        Screens.click(boot, "next_btn");
        Activity reset = Screens.next();
        Screens.click(reset, "confirm_desc");
        Screens.click(reset, "next_btn");
        Activity config = Screens.next();
        Screens.type(config, "wifi_password_et", "wrong-pass");
        Screens.click(config, "next_btn");
        Activity failed = Screens.next();
        for (int i = 0; i < 5 && Screens.view(failed, "retry_box").getVisibility() != View.VISIBLE; i++) Screens.settle();
        Screens.report(failed);
        List<String> seen = Screens.texts(failed.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains(failed.getString(com.brilator.ft_resources.R.string.pairing_failed))
                && seen.contains(failed.getString(com.brilator.ft_resources.R.string.restart_pairing_process)));
        assertNull(ThingHomeSdk.getDataInstance().getDeviceBean("dev5c2f01"));
        Screens.click(failed, "retry_btn");
        Activity again = Screens.next();
        Screens.click(again, "confirm_desc");
        Screens.click(again, "next_btn");
        config = Screens.next();
        Screens.type(config, "wifi_password_et", "secret-pass");
        Screens.click(config, "next_btn");
        Activity pairing = Screens.next();
        assertEquals(TuyaWifiPairingActivity.class, pairing.getClass());
        for (int i = 0; i < 5 && Screens.view(pairing, "success_page").getVisibility() != View.VISIBLE; i++) Screens.settle();
        Screens.report(pairing);
        assertEquals(View.VISIBLE, Screens.view(pairing, "success_page").getVisibility());
        Screens.type(pairing, "nickname_et", "Study air");
        Screens.click(pairing, "save_btn");
        Activity home = Screens.next();
        Screens.settle();
        Screens.report(home);
        assertTrue(HomeCard.card(home, "Study air") != null);
        assertEquals(PURIFIER, ThingHomeSdk.getDataInstance().getDeviceBean("dev5c2f01").productId);
    }

    /** The settings (from the panel's menu) rename the purifier; the panel shows the new name. */
    @Test
    public void settingsRename() throws Exception {
        Activity panel = openPanel("air.settings@example.com");
        shadowOf(panel).clickMenuItem(panel.getResources().getIdentifier("device_menu", "id", panel.getPackageName()));
        Activity settings = Screens.next();
        assertEquals(AirSettingsActivity.class, settings.getClass());
        Screens.click(settings, "group_device_name");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(settings.getResources().getIdentifier("name_edit_text", "id", settings.getPackageName()))).setText("Nursery air");
        sheet.findViewById(settings.getResources().getIdentifier("confirm_btn", "id", settings.getPackageName())).performClick();
        Screens.settle();
        Screens.report(settings);
        assertTrue(Screens.texts(settings.getWindow().getDecorView()).contains("Nursery air"));
        assertEquals("Nursery air", text(panel, "device_nickname"));
    }

    /** The filter page (from the panel) shows the filter life left; its reset reaches the purifier's filter_reset dp. */
    @Test
    public void filterReset() throws Exception {
        Activity panel = openPanel("air.filter@example.com");
        Screens.click(panel, "filter_area");
        Activity filter = Screens.next();
        assertEquals(FilterInfoActivity.class, filter.getClass());
        assertEquals("40%", text(filter, "percent1"));
        Screens.click(filter, "reset_btn");
        Screens.clickDialogText(filter, "confirm");
        Screens.report(filter);
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("air-1").dps.get("11"));
    }

    /** The purifier shared (settings, sharing, by account) with another user's email: that user is listed as sharing it. */
    @Test
    public void shareWithAnAccount() throws Exception {
        Activity sharing = shareByAccount("air.sharer@example.com", "air.friend@example.com");
        assertTrue(Screens.texts(sharing.getWindow().getDecorView()).contains("air.friend@example.com"));
    }

    /** The sharer's purifier shared (settings, sharing, by account) with the friend's account; returns the sharing screen. */
    private static Activity shareByAccount(String sharer, String friend) throws Exception {
        HomeCard.signIn(friend);
        Activity settings = openSettings(sharer);
        Screens.click(settings, "box_share_device");
        Activity sharing = Screens.next();
        Screens.click(sharing, "account_share_box");
        Activity byAccount = Screens.next();
        Screens.type(byAccount, "account_content", friend);
        Screens.click(byAccount, "confirm_share");
        Screens.report(sharing);
        return sharing;
    }

    /** Device info and firmware (from the settings) show the purifier's id and its module versions. */
    @Test
    public void deviceInfoAndFirmware() throws Exception {
        Activity settings = openSettings("air.info@example.com");
        ThingCloud.versions("air-1", "2.2", "2.1.0");
        Screens.click(settings, "group_device_info");
        Activity info = Screens.next();
        Screens.report(info);
        assertEquals("air-1", text(info, "device_virtual_id"));
        Screens.click(settings, "box_firmware_update");
        Activity firmware = Screens.next();
        Screens.report(firmware);
        assertTrue(text(firmware, "current_version").endsWith(" : 2.1.0"));
    }

    /** Switched off and back on at the purifier, the panel shows its PM2.5 and filter readings again. */
    @Test
    public void panelShowsReadingsAgainWhenSwitchedBackOn() throws Exception {
        Activity panel = openPanel("air.onoff@example.com");
        ThingCloud.report("air-1", Map.of("2", 20));
        ThingCloud.report("air-1", Map.of("1", false));
        Screens.settle();
        ThingCloud.report("air-1", Map.of("1", true));
        Screens.settle();
        Screens.report(panel);
        assertEquals("20", text(panel, "pm_value"));
        assertEquals("40%", text(panel, "filter_lifetime_value"));
        assertTrue(Screens.view(panel, "btn_mode_auto").isSelected());
    }

    /** The purifier shared by account with an email whose domain ends in a long suffix: that user is listed. */
    @Test
    public void shareWithAnAccountOfALongDomainSuffix() throws Exception {
        Activity sharing = shareByAccount("air.sharer2@example.com", "air.friend@example.info");
        assertTrue(Screens.texts(sharing.getWindow().getDecorView()).contains("air.friend@example.info"));
    }
}
