package com.brilator.ft_pair_machine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Stand-in for a device in SoftAP pairing mode and the phone's Wi-Fi around it: the device is in the device-center
 * stand-in's range with its hotspot on (an open network without internet), which the platform's connectivity shadow
 * offers to the app's requests; a request for a Wi-Fi network of that name (WifiNetworkSpecifier) gets it, and once
 * the app has bound to it the phone's Wi-Fi connection shows the hotspot's name.
 */
final class SoftApDevice {
    private static int netIds = 500;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String ssid;
    private final Network network = ShadowNetwork.newInstance(netIds++);

    /** The device comes in range; the router it is to join takes that password. */
    static void inRange(String productKey, String deviceName, String routerPassword) {
        new SoftApDevice(LocalDeviceMgr.inRange(productKey, deviceName, routerPassword)).offer();
    }

    private SoftApDevice(String ssid) {
        this.ssid = ssid;
    }

    /** Every half second until the app is on the hotspot. */
    private void offer() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network.equals(cm.getBoundNetworkForProcess())) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            return;
        }
        shadowOf(cm).setNetworkCapabilities(network, new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(new WifiNetworkSpecifier.Builder().setSsid(ssid).build())
                .build());
        main.postDelayed(this::offer, 500);
    }
}
