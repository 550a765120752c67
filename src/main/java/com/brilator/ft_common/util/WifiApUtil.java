/*
 * Joins a Wi-Fi network by SSID and optional password, taking a different route by API level.
 * Below 29 it adds a WifiConfiguration through WifiManager and enables it. From 29 it registers a
 * WifiNetworkSuggestion and also issues a ConnectivityManager network request carrying a
 * WifiNetworkSpecifier. Results reach the caller through CallBack, either before the call returns
 * or later from the network callback. Open hotspots from a ScanResult go through the same split.
 * The remaining static helpers read the active network's state, and connectToNetwork builds a
 * configuration from a scan capabilities string and returns its result directly. No state is kept
 * between calls: every method fetches the system services it needs.
 */
package com.brilator.ft_common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.PatternMatcher;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.brilator.ft_common.app.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class WifiApUtil {
    /**
     * The split is at SDK 29. On the older route callBack always fires before this returns; on the
     * newer route it may fire later, on a ConnectivityManager callback thread.
     */
    public static void connectWifi(Context context, String ssid, String pwd, final CallBack callBack) {
        if (Build.VERSION.SDK_INT < 29) {
            connectWIFIBelowQ(context,ssid,pwd,callBack);
        }else {
            connectAboveQ(context, ssid, pwd, callBack);
        }
    }

    /**
     * Adds the network and enables it, then looks it up again among configured networks and
     * re-selects it with a disconnect, enable and reconnect. It reports true as soon as that
     * sequence runs for a matching entry; it does not wait for association to complete.
     */
    private static void connectWIFIBelowQ(Context context,String ssid,String pwd,final CallBack callBack) {
        WifiConfiguration wifiConfig = createWifiInfo(ssid, pwd);
        WifiManager mWifiManager=(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int netId = mWifiManager.addNetwork(wifiConfig);
        // addNetwork returns -1 when the configuration is rejected, so nothing is enabled and
        // false is reported at once.
        if (netId == -1) {
            callBack.connectResult(false);
            return;
        }
        // Wi-Fi is switched on before enableNetwork so that the selection has a radio to act on.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        if (!mWifiManager.enableNetwork(netId, true)) {
            callBack.connectResult(false);
            return;
        }
        boolean isConn = false;
        // The configured-network lookup is gated on ACCESS_FINE_LOCATION. Without it false is
        // reported even when enableNetwork above succeeded.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            List<WifiConfiguration> netList = mWifiManager.getConfiguredNetworks();
            // A null list is treated as empty, so no entry matches and the single false at the end
            // is sent.
            if (netList == null) netList = new ArrayList<>();
            for (WifiConfiguration i : netList) {
                // configured SSIDs are stored in quotes
                if (i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
                    // If this sequence throws, the loop moves on to the next entry with the same
                    // quoted SSID. When no entry gets through, isConn stays false.
                    try {
                        mWifiManager.disconnect();
                        mWifiManager.enableNetwork(i.networkId, true);
                        mWifiManager.reconnect();
                        isConn = true;
                        callBack.connectResult(true);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isConn) callBack.connectResult(false);
        } else {
            callBack.connectResult(false);
        }
    }

    /**
     * When Wi-Fi is off, this opens the system Wi-Fi panel and reports false without requesting
     * anything, so the caller has to try again once the user turns Wi-Fi on. Otherwise it
     * registers a suggestion and a request built from the same ssid and pwd.
     */
    private static void connectAboveQ(Context context, String ssid, String pwd, final CallBack callBack) {
        WifiManager wifiManager =(WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
            context.startActivity(panelIntent);
            callBack.connectResult(false);
            return;
        }
        // PATTERN_PREFIX matches any SSID that starts with ssid. For example, "Cam" also matches
        // "Cam_5G", and the system may offer either network to the user.
        WifiNetworkSpecifier.Builder specifierBuilder =
                new WifiNetworkSpecifier.Builder()
                        .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
                        .setIsHiddenSsid(false);
        // A null or empty pwd leaves the specifier open (no passphrase). connectOpenHotSpot relies
        // on this by passing "".
        if (!TextUtils.isEmpty(pwd)) {
            specifierBuilder.setWpa2Passphrase(pwd);
        }
        WifiNetworkSpecifier specifier = specifierBuilder.build();
// Request a wifi network from the user.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .setNetworkSpecifier(specifier)
                .build();

        // The suggestion is a separate channel from the request below. It lets the system consider
        // the same SSID and passphrase for joining on its own.
        WifiNetworkSuggestion.Builder suggestionsBuilder = new WifiNetworkSuggestion.Builder();
        suggestionsBuilder.setSsid(ssid);
        if (!TextUtils.isEmpty(pwd)) {
            suggestionsBuilder.setWpa2Passphrase(pwd);
        }
        WifiNetworkSuggestion suggestion = suggestionsBuilder.build();
        List<WifiNetworkSuggestion> suggestionsList = new ArrayList<>();
        suggestionsList.add(suggestion);
        // The suggestion calls go through the application instance rather than the caller's
        // context.
        WifiManager wm = (WifiManager) MainApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        // An empty list asks the system to remove every suggestion this app added earlier. As a
        // result, only the new one stays registered.
        wm.removeNetworkSuggestions(new ArrayList<>());
        wm.addNetworkSuggestions(suggestionsList);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // onAvailable binds the whole process to the new network, so later sockets use it even if
        // it has no internet. onUnavailable fires when no matching network is obtained, for
        // example when the user dismisses the system dialog.
        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                connectivityManager.bindProcessToNetwork(network);
                // The request stays registered here, as releasing it would tear down this network.
                callBack.connectResult(true);
            }
            @Override
            public void onUnavailable() {
                // Clears any process binding so traffic falls back to the default network. The
                // callback is then unregistered, which releases this request.
                connectivityManager.bindProcessToNetwork(null);
                connectivityManager.unregisterNetworkCallback(this);
                callBack.connectResult(false);
            }
        });
    }


    /**
     * A null context reports false at once. scanResult is dereferenced unchecked. From 29 on, the
     * empty password makes both the specifier and the suggestion open networks.
     */
    public static void connectOpenHotSpot(Context context, ScanResult scanResult,final CallBack callBack){
        if (context == null) {
            callBack.connectResult(false);
            return;
        }
        if (Build.VERSION.SDK_INT < 29) {
            connectOpenHotspotBelowQ(context,scanResult,callBack);
        }else {
            connectAboveQ(context, scanResult.SSID, "", callBack);
        }
    }

    /**
     * Configures an open network only (KeyMgmt.NONE with the quoted SSID). It reports true once
     * enableNetwork accepts the id, with no permission check or re-lookup, unlike
     * connectWIFIBelowQ.
     */
    private static void connectOpenHotspotBelowQ(Context context,ScanResult scanResult,final CallBack callBack) {
        final WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"" + scanResult.SSID + "\"";
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        WifiManager mWifiManager=(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        int netId = mWifiManager.addNetwork(conf);
        if (netId == -1) {
            callBack.connectResult(false);
            return;
        }
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        if (!mWifiManager.enableNetwork(netId, true)) {
            callBack.connectResult(false);
            return;
        }
        callBack.connectResult(true);
    }

    /**
     * Every allowed-set is cleared first so that only the bits set below apply. SSID and key are
     * wrapped in double quotes, which WifiConfiguration reads as ASCII text rather than hex.
     */
    private static WifiConfiguration createWifiInfo(String ssid, String pwd) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        wifiConfig.SSID = "\"" + ssid + "\"";
        // A null or empty password yields an open network. Any other value yields WPA/WPA2 PSK
        // that accepts both TKIP and CCMP, for both group and pairwise ciphers.
        if (TextUtils.isEmpty(pwd)) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }else{//有密码
            wifiConfig.preSharedKey = "\"" + pwd + "\"";
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return wifiConfig;
    }


    /** 检查手机上是否连接网络 */
    public static boolean checkNet(Context context) {
        // Returns true only when there is an active network whose info is both connected and in
        // state CONNECTED. A missing service or any exception yields false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /** 判断手机是否连接wifi */
    public static boolean isWifi(Context context) {
        // True when the active network's type is TYPE_WIFI. Unlike checkNet, it does not check
        // that the network is connected. No active network yields false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /** 判断手机是否连接移动数据 */
    public static boolean isMobile(Context context) {
        // Same test as isWifi but for TYPE_MOBILE. A missing active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * Works synchronously and reports no callback. capabilities is a scan capabilities string such
     * as "[WPA2-PSK-CCMP][ESS]". It is matched case-insensitively, WEP first, then WPA; anything
     * else is treated as open. capabilities must be non-null.
     */
    public static boolean connectToNetwork(String ssid, String networkPass, String capabilities) {
        WifiManager wm = (WifiManager) MainApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = String.format("\"%s\"", ssid);

        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }


        if (capabilities.toUpperCase().contains("WEP")) {
            // The WEP key goes into slot 0 in quotes, so it is read as an ASCII key, and slot 0 is
            // made the transmit key.
            conf.wepKeys[0] = String.format("\"%s\"", networkPass);
            conf.wepTxKeyIndex = 0;
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (capabilities.toUpperCase().contains("WPA")) {
            conf.preSharedKey = String.format("\"%s\"", networkPass);
        } else {
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        // A rejected configuration (-1) returns false before the current connection is touched.
        int id = wm.addNetwork(conf);
        if (id == -1) {
            return false;
        }
        // Drops the current association so the device moves to the new id. The return value is
        // reconnect's, which only says the request was accepted.
        wm.disconnect();
        wm.enableNetwork(id, true);
        return wm.reconnect();
    }

    public interface CallBack {
        void connectResult(boolean success);
    }

}
