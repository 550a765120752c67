package com.brilator.ft_pair_machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.ft_cat_bin.SignIn;
import com.brilator.ft_cat_bin.activity.CatGuideStepAddCat;
import com.brilator.ft_common.ui.customize.ConfigNetErrorDialog;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.ft_pair_machine.activity.BlePairingActivity;
import com.brilator.ft_pair_machine.activity.ConfigWifiActivity;
import com.brilator.ft_pair_machine.activity.WifiPairingActivity;
import com.brilator.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

/**
 * Pairing from the home screen's "+": the model list, the power-on and network-reset guides, the Wi-Fi choice and
 * the pairing screen of the model, up to the device in the user's home list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PairingTest {
    static final String ROBOT = "a1bp8GkMOe2";
    static final String LITTER_BOX = "a1D5mAB8t2M";

    /** The app's products (and another maker's); the phone: on the home Wi-Fi "HomeNet", location on and allowed, Bluetooth on. */
    public static void phone() {
        IoTCloud.publishProduct(ROBOT, "Robot vacuum", 3);
        IoTCloud.publishProduct(LITTER_BOX, "Litter box", 3);
        IoTCloud.publishProduct("a1unknown00", "Other maker's lamp", 3);
        Application app = RuntimeEnvironment.getApplication();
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
    }

    /** Home's "+", the model with that name, both guides confirmed: returns the Wi-Fi choice. */
    public static Activity wifiChoice(Activity main, String model) throws Exception {
        guides(main, model);
        Activity config = Screens.next();
        assertEquals(ConfigWifiActivity.class, config.getClass());
        return config;
    }

    /** Home's "+", the model with that name, both guides confirmed: the Wi-Fi choice is started. */
    private static void guides(Activity main, String model) throws Exception {
        Screens.click(main, "add_device");
        Activity select = Screens.next();
        Screens.report(select);
        assertTrue("only the app's own products", Screens.texts(Screens.view(select, "devices_model_list")).stream().noneMatch(t -> t.contains("lamp")));
        row(Screens.view(select, "devices_model_list"), model).performClick();
        Screens.settle();
        Activity boot = Screens.next();
        Screens.click(boot, "next_btn");
        assertFalse("the guide goes on only once its step is confirmed", Screens.started());
        Screens.click(boot, "confirm_desc");
        Screens.click(boot, "next_btn");
        Activity reset = Screens.next();
        Screens.click(reset, "confirm_desc");
        Screens.click(reset, "next_btn");
    }

    /** The row of a list that shows the text. */
    private static View row(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (Screens.texts(group.getChildAt(i)).contains(text)) return group.getChildAt(i);
        }
        throw new IllegalStateException("no row '" + text + "': " + Screens.texts(list));
    }

    private static Activity waitFor(Activity pairing, String idName) {
        for (int i = 0; i < 20 && Screens.view(pairing, idName).getVisibility() != View.VISIBLE; i++) Screens.settle();
        Screens.report(pairing);
        return pairing;
    }

    /**
     * Two robots in SoftAP range, the second picked from "+": the Wi-Fi choice shows the phone's network by its bare
     * name, the sheet lists both hotspots, the phone joins the picked one, that robot joins the network and is bound;
     * saved under a new name, it is on the home list, and the other robot is still waiting. The empty password's hint
     * reads on the Wi-Fi choice.
     */
    @Test
    public void softApRobotFromThePlus() throws Exception {
        phone();
        SoftApDevice.inRange(ROBOT, "N1PKIT001", "secret-pass");
        SoftApDevice.inRange(ROBOT, "N1PHAL002", "secret-pass");
        Activity main = SignIn.home("pair.softap@example.com");
        Activity config = wifiChoice(main, "N1P");
        assertEquals("HomeNet", ((TextView) Screens.view(config, "wifi_name_tv")).getText().toString());
        assertEquals(List.of(), Screens.lowContrast(config.getWindow().getDecorView()));
        Screens.type(config, "wifi_password_et", "short");
        Screens.click(config, "next_btn");
        assertEquals(config.getString(com.brilator.ft_resources.R.string.password_length_too_short), Screens.toast());
        assertFalse(Screens.started());
        Screens.type(config, "wifi_password_et", "secret-pass");
        Screens.report(config);
        Screens.click(config, "next_btn");
        Activity pairing = Screens.next();
        assertEquals(WifiPairingActivity.class, pairing.getClass());
        Screens.report(pairing);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView hotspots = sheet.findViewById(pairing.getResources().getIdentifier("device_list", "id", pairing.getPackageName()));
        row(hotspots, "adh_" + ROBOT + "_N1PHAL002").performClick();
        waitFor(pairing, "success_page");
        assertEquals(View.VISIBLE, Screens.view(pairing, "success_page").getVisibility());
        assertEquals(View.GONE, Screens.view(pairing, "retry_box").getVisibility());
        Screens.type(pairing, "nickname_et", "Study robot");
        Screens.click(pairing, "save_btn");
        Screens.settle();
        Activity home = Screens.next();
        Screens.settle();
        Screens.report(home);
        assertTrue(SignIn.cards(home).toString(), SignIn.cards(home).contains("Study robot"));
        assertNull("the picked robot joined the network", LocalDeviceMgr.withHotspot(ROBOT, "adh_" + ROBOT + "_N1PHAL002"));
        assertNotNull("the other robot still waits", LocalDeviceMgr.withHotspot(ROBOT, "adh_" + ROBOT + "_N1PKIT001"));
    }

    /**
     * A litter box in BLE range pairs from "+": with a password its router refuses, the box says so and the pairing
     * screen explains it; retried with the right one, the box joins, the app finds its token and binds it, and the
     * new box opens the litter-box guide and is on the home list.
     */
    @Test
    public void bleLitterBoxFromThePlus() throws Exception {
        phone();
        BleDevice.inRange("AA:BB:CC:DD:EE:01", "M1-pairing", LITTER_BOX, "M1BOX0001", "secret-pass");
        Activity main = SignIn.home("pair.ble@example.com");
        Activity config = wifiChoice(main, "M1");
        Screens.type(config, "wifi_password_et", "wrong-pass");
        Screens.click(config, "next_btn");
        Activity pairing = Screens.next();
        assertEquals(BlePairingActivity.class, pairing.getClass());
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof ConfigNetErrorDialog); i++) Screens.settle();
        Screens.report(pairing);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(pairing.getString(com.brilator.ft_resources.R.string.pass_err_or_not_compatible)));
        Screens.clickDialogText(pairing, "retry");
        Activity reset = Screens.next();
        Screens.click(reset, "confirm_desc");
        Screens.click(reset, "next_btn");
        config = Screens.next();
        Screens.type(config, "wifi_password_et", "secret-pass");
        Screens.click(config, "next_btn");
        pairing = Screens.next();
        Activity guide = null;
        for (int i = 0; i < 20 && guide == null; i++) {
            Screens.settle();
            guide = Screens.next();
        }
        Screens.report(pairing);
        assertEquals(CatGuideStepAddCat.class, guide.getClass());
        String iotId = guide.getIntent().getStringExtra("NewCatBinIotId");
        assertTrue(iotId, iotId != null && !iotId.isEmpty());
        Activity home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screens.settle();
        assertTrue(SignIn.cards(home).toString(), SignIn.cards(home).contains("M1BOX0001"));
    }

    /**
     * The phone stays offline after the robot got the Wi-Fi details: the pairing fails at the phone's network step
     * and offers to check the network again; back online, that retry moves on to binding the device, which, named,
     * is on the home list.
     */
    @Test
    public void networkRetryMovesOnToBinding() throws Exception {
        phone();
        SoftApDevice.inRange(ROBOT, "N1P0D4E5F", "secret-pass");
        Activity main = SignIn.home("pair.offline@example.com");
        Activity config = wifiChoice(main, "N1P");
        Screens.type(config, "wifi_password_et", "secret-pass");
        Screens.click(config, "next_btn");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        System.clearProperty("ping.host");
        Activity pairing = Screens.next();
        waitFor(pairing, "retry_box");
        TextView instruction = (TextView) Screens.view(pairing, "connect_instruction");
        assertEquals(pairing.getString(com.brilator.ft_resources.R.string.phone_connect_net_fail), instruction.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        System.setProperty("ping.host", "127.0.0.1");
        Screens.click(pairing, "retry_btn");
        Screens.report(pairing);
        assertEquals(pairing.getString(com.brilator.ft_resources.R.string.please_put_phone_near_router), instruction.getText().toString());
        assertEquals(View.GONE, Screens.view(pairing, "retry_box").getVisibility());
        waitFor(pairing, "success_page");
        Screens.type(pairing, "nickname_et", "Den robot");
        Screens.click(pairing, "save_btn");
        Activity home = Screens.next();
        Screens.settle();
        assertTrue(SignIn.cards(home).toString(), SignIn.cards(home).contains("Den robot"));
    }

    /**
     * A robot in SoftAP range given a password its router refuses: the phone is back online, the robot never is; the
     * pairing fails at the robot's Wi-Fi step, and back on the home list nothing was added. The phone rejoined its
     * router: a second try from "+" shows it (not the robot's hotspot) and, with its password, the robot joins it.
     */
    @Test
    public void softApRefusedPassword() throws Exception {
        phone();
        SoftApDevice.inRange(ROBOT, "N1PREF001", "secret-pass");
        Activity main = SignIn.home("pair.refused@example.com");
        List<String> cards = SignIn.cards(main);
        Activity config = wifiChoice(main, "N1P");
        Screens.type(config, "wifi_password_et", "wrong-pass");
        Screens.click(config, "next_btn");
        Activity pairing = Screens.next();
        Screens.await("the pairing's failure", () -> Screens.view(pairing, "star_over_box").getVisibility() == View.VISIBLE
                || Screens.view(pairing, "retry_box").getVisibility() == View.VISIBLE);
        Screens.report(pairing);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(pairing.getString(com.brilator.ft_resources.R.string.device_connect_wifi_failed)));
        assertEquals(View.GONE, Screens.view(pairing, "retry_box").getVisibility());
        Screens.clickDialogText(pairing, "knew_it");
        Screens.click(pairing, "back_to_list");
        Activity home = Screens.next();
        Screens.settle();
        assertEquals(cards, SignIn.cards(home));
        assertNotNull("the robot still waits", LocalDeviceMgr.withHotspot(ROBOT, "adh_" + ROBOT + "_N1PREF001"));

        Activity again = wifiChoice(home, "N1P");
        Screens.report(again);
        assertEquals("HomeNet", ((TextView) Screens.view(again, "wifi_name_tv")).getText().toString());
        Screens.type(again, "wifi_password_et", "secret-pass");
        Screens.click(again, "next_btn");
        waitFor(Screens.next(), "success_page");
        assertNull("the robot joined the router", LocalDeviceMgr.withHotspot(ROBOT, "adh_" + ROBOT + "_N1PREF001"));
    }

    /**
     * A password saved for "HomeNet" by an earlier pairing; the Wi-Fi choice opens while the phone is on no network
     * (no name shown), and the user joins "HomeNet" in the phone's Wi-Fi settings: back on the choice, the network's
     * saved password is filled in.
     */
    @Test
    public void wifiChoiceFillsSavedPasswordOnceJoined() throws Exception {
        phone();
        Activity main = SignIn.home("pair.saved@example.com");
        Activity config = wifiChoice(main, "N1P");
        Screens.type(config, "wifi_password_et", "secret-pass");
        Screens.click(config, "next_btn");
        Screens.back(Screens.next());
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo homeNet = wifi.getConnectionInfo();
        WifiInfo none = ShadowWifiInfo.newInstance();
        shadowOf(none).setSSID(WifiManager.UNKNOWN_SSID);
        shadowOf(wifi).setConnectionInfo(none);
        guides(main, "N1P");
        // opened here: the user leaves it for the phone's Wi-Fi settings and comes back
        ActivityController<ConfigWifiActivity> again = Screens.nextControlled(ConfigWifiActivity.class);
        try {
            assertEquals("", ((TextView) Screens.view(again.get(), "wifi_name_tv")).getText().toString());
            Screens.click(again.get(), "choose_wifi");
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
            again.pause().stop();
            shadowOf(wifi).setConnectionInfo(homeNet);
            again.restart().resume();
            Screens.settle();
            Screens.report(again.get());
            assertEquals("HomeNet", ((TextView) Screens.view(again.get(), "wifi_name_tv")).getText().toString());
            assertEquals("secret-pass", ((TextView) Screens.view(again.get(), "wifi_password_et")).getText().toString());
        } finally {
            again.pause().stop().destroy();
        }
    }

    /** Turning the phone while the hotspot sheet shows leaves no sheet without hotspots, whose taps do nothing. */
    @Test
    public void hotspotSheetClosesOnRotation() throws Exception {
        twoRobotsToPairing("N1PTURN", "pair.turn@example.com");
        ActivityController<WifiPairingActivity> pairing = Screens.nextControlled(WifiPairingActivity.class);
        try {
            Screens.settle();
            pairing.recreate();
            Screens.settle();
            int list = pairing.get().getResources().getIdentifier("device_list", "id", pairing.get().getPackageName());
            for (Dialog sheet : ShadowDialog.getShownDialogs()) {
                RecyclerView hotspots = sheet.isShowing() ? sheet.findViewById(list) : null;
                if (hotspots != null) assertTrue("a shown sheet lists the hotspots", hotspots.getAdapter().getItemCount() > 0);
            }
        } finally {
            pairing.pause().stop().destroy();
        }
    }

    /** Two robots in SoftAP range (serials tag01, tag02), signed in with email: the home Wi-Fi's password given, Next starts the pairing. */
    private static void twoRobotsToPairing(String tag, String email) throws Exception {
        phone();
        SoftApDevice.inRange(ROBOT, tag + "01", "secret-pass");
        SoftApDevice.inRange(ROBOT, tag + "02", "secret-pass");
        Activity config = wifiChoice(SignIn.home(email), "N1P");
        Screens.type(config, "wifi_password_et", "secret-pass");
        Screens.click(config, "next_btn");
    }

    @After
    public void powerOff() {
        LocalDeviceMgr.noneInRange();
    }

    /** On the power-on guide, ticked by its text, the confirmation is cleared by a tap on its button: Next leads nowhere. */
    @Test
    public void guideConfirmationClearsFromItsButton() throws Exception {
        phone();
        Activity main = SignIn.home("pair.guide@example.com");
        Screens.click(main, "add_device");
        Activity select = Screens.next();
        row(Screens.view(select, "devices_model_list"), "N1P").performClick();
        Screens.settle();
        Activity boot = Screens.next();
        Screens.click(boot, "confirm_desc");
        Screens.click(boot, "confirm_rb");
        assertFalse(((CompoundButton) Screens.view(boot, "confirm_rb")).isChecked());
        assertFalse(Screens.view(boot, "next_btn").isEnabled());
        Screens.click(boot, "next_btn");
        assertFalse(Screens.started());
    }

    /** Two robots in SoftAP range, one picked: leaving the pairing is asked first, and answered "cancel" it goes on to success. */
    @Test
    public void softApPairingGoesOnWhenLeavingIsCancelled() throws Exception {
        twoRobotsToPairing("N1PSTAY", "pair.stay@example.com");
        Activity pairing = Screens.next();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView hotspots = sheet.findViewById(pairing.getResources().getIdentifier("device_list", "id", pairing.getPackageName()));
        row(hotspots, "adh_" + ROBOT + "_N1PSTAY02").performClick();
        ViewGroup bar = (ViewGroup) Screens.view(pairing, "toolbar");
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        Screens.clickDialogText(pairing, "cancel");
        waitFor(pairing, "success_page");
        assertEquals(View.VISIBLE, Screens.view(pairing, "success_page").getVisibility());
    }
}
