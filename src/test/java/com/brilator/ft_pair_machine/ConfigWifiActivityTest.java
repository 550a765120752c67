package com.brilator.ft_pair_machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.model.PairModelWrapItem;
import com.brilator.ft_pair_machine.activity.ConfigWifiActivity;
import com.brilator.ft_pair_machine.activity.WifiPairingActivity;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

/** The Wi-Fi choice takes the phone's network and password and opens the Wi-Fi pairing of a non-BLE model. */
@RunWith(RobolectricTestRunner.class)
public class ConfigWifiActivityTest {
    @Test
    public void goesOnToWifiPairing() throws Exception {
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        PairModelWrapItem model = new PairModelWrapItem();
        model.setProductKey("a1bp8GkMOe2");
        GlobalData.Companion.get().setCurrentPairModel(model);
        GlobalData.Companion.get().setBluetoothConfig(false);

        Activity config = Screens.open(new Intent(app, ConfigWifiActivity.class));
        assertEquals("HomeNet", ((TextView) Screens.view(config, "wifi_name_tv")).getText().toString().replace("\"", ""));
        Screens.type(config, "wifi_password_et", "secret-pass");
        Screens.click(config, "next_btn");
        assertTrue(Screens.next() instanceof WifiPairingActivity);
    }
}
