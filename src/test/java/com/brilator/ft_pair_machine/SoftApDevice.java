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
 * stand-in's range with its hotspot on (an open network without internet) while it waits, and the phone's router (the
 * network it is on, saved on the phone) is around too; the platform's connectivity shadow offers both to the app's
 * requests: a request for a Wi-Fi network of that name (WifiNetworkSpecifier) gets it, and once the app has bound to
 * one the phone's Wi-Fi connection shows that network's name.
 */
final class SoftApDevice {
    private static int netIds = 500;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String productKey;
    private final String ssid;
    private final String router;
    private final Network network = ShadowNetwork.newInstance(netIds++);
    private final Network routerNetwork = ShadowNetwork.newInstance(netIds++);

    /** The device comes in range; the router it is to join is the phone's network, which takes that password. */
    static void inRange(String productKey, String deviceName, String routerPassword) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        String router = wifi.getConnectionInfo().getSSID().replace("\"", "");
        new SoftApDevice(productKey, LocalDeviceMgr.inRange(productKey, deviceName, router, routerPassword), router).offer();
    }

    private SoftApDevice(String productKey, String ssid, String router) {
        this.productKey = productKey;
        this.ssid = ssid;
        this.router = router;
    }

    /** Every half second: the phone shows the network the app is bound to; the hotspot (while on) and router are offered. */
    private void offer() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network bound = cm.getBoundNetworkForProcess();
        if (network.equals(bound) || routerNetwork.equals(bound)) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(network.equals(bound) ? ssid : router);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }
        if (LocalDeviceMgr.withHotspot(productKey, ssid) != null) {
            shadowOf(cm).setNetworkCapabilities(network, wifi(new WifiNetworkSpecifier.Builder().setSsid(ssid)));
        }
        // a WPA2 network the phone has saved: the platform matches a request by name and security, not by passphrase
        shadowOf(cm).setNetworkCapabilities(routerNetwork,
                wifi(new WifiNetworkSpecifier.Builder().setSsid(router).setWpa2Passphrase("saved")));
        main.postDelayed(this::offer, 500);
    }

    private static NetworkCapabilities wifi(WifiNetworkSpecifier.Builder specifier) {
        return new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();
    }
}
