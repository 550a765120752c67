/*
 * Works as a builder. withContext makes a new instance, and connectWith, setTimeout and
 * onConnectionResult fill its fields before start runs the attempt. start checks its
 * preconditions, then calls requestNetwork on Android 10 and later or joinLegacy on older systems.
 * The newer path keeps one static network callback shared by all instances under the class lock,
 * so a new request first releases the previous one and unbinds the process. Results reach the
 * listener on the main thread, either through fail or as a posted success.
 */
package com.brilator.ft_common.util.wifiutils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.brilator.ft_common.util.wifiutils.wifiConnect.ConnectionErrorCode;
import com.brilator.ft_common.util.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.brilator.ft_common.util.wifiutils.wifiState.WifiStateListener;

/**
 * Joins the phone to a given Wi-Fi (a device's hotspot, or the home router again), within a time
 * limit, and switches Wi-Fi on. From Android 10 the network is requested for the app and the
 * process is bound to it; before, it is added to the saved networks and selected.
 */
@SuppressWarnings("deprecation")
public class WifiUtils {

    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String password;
    /**
     * Defaults to 30 s. requestNetwork passes it to the system as an int of milliseconds.
     */
    private long timeoutMillis = 30000;
    private ConnectionSuccessListener listener;
    /**
     * Static, so a later instance can unregister the callback an earlier one registered, which
     * keeps only one request outstanding.
     */
    private static ConnectivityManager.NetworkCallback activeCallback;

    private WifiUtils(Context context) {
        // The application context is kept, so the instance holds no activity. startActivity from
        // it needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public WifiUtils connectWith(String ssid) {
        // A null password means an open network on both paths.
        return connectWith(ssid, null);
    }

    public WifiUtils connectWith(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public WifiUtils setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isWifiConnected() {
        // Reports false when there is no active network, no capabilities, or a transport other
        // than Wi-Fi.
        if (connectivityManager == null) return false;
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Switches Wi-Fi on; from Android 10 only the user can, so the Wi-Fi panel is opened. */
    public void enableWifi(WifiStateListener stateListener) {
        if (wifiManager == null) {
            stateListener.isSuccess(false);
        } else if (wifiManager.isWifiEnabled()) {
            stateListener.isSuccess(true);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            stateListener.isSuccess(wifiManager.setWifiEnabled(true));
        } else {
            context.startActivity(new Intent(Settings.Panel.ACTION_WIFI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Reports false at once because the panel's outcome is not awaited, so the caller has
            // to check again later.
            stateListener.isSuccess(false);
        }
    }

    public void start() {
        // A missing SSID or system service ends with COULD_NOT_CONNECT. Like every failure here,
        // it is delivered later through fail, not thrown.
        if (TextUtils.isEmpty(ssid) || wifiManager == null || connectivityManager == null) {
            fail(ConnectionErrorCode.COULD_NOT_CONNECT);
            return;
        }
        // Wi-Fi is not switched on here; enableWifi does that.
        if (!wifiManager.isWifiEnabled()) {
            fail(ConnectionErrorCode.COULD_NOT_ENABLE_WIFI);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestNetwork();
        } else {
            joinLegacy();
        }
    }

    private void requestNetwork() {
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        // With no password, no passphrase is set and the specifier describes an open network.
        if (!TextUtils.isEmpty(password)) specifier.setWpa2Passphrase(password);
        // Removing the INTERNET capability lets a network without internet access, such as a
        // device hotspot, still match.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();
        // Drops any earlier request and unbinds the process before registering anew, so two
        // callbacks never hold networks at once.
        releaseNetwork();
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // All new connections made by the process go over this Wi-Fi until releaseNetwork
                // or onLost unbinds it.
                connectivityManager.bindProcessToNetwork(network);
                // The callback is registered without a Handler, so it runs off the main thread,
                // and success is posted to the main thread.
                handler.post(() -> {
                    if (listener != null) listener.success();
                });
            }

            @Override
            public void onLost(Network network) {
                // Unbinds only when the lost network is the one bound, so losing any other network
                // leaves the binding as it is.
                if (network.equals(connectivityManager.getBoundNetworkForProcess())) {
                    connectivityManager.bindProcessToNetwork(null);
                }
            }

            @Override
            public void onUnavailable() {
                synchronized (WifiUtils.class) {
                    // Clears the shared slot only if no newer request has replaced this callback.
                    if (activeCallback == this) activeCallback = null;
                }
                fail(ConnectionErrorCode.TIMEOUT_OCCURRED);
            }
        };
        synchronized (WifiUtils.class) {
            activeCallback = callback;
        }
        // If nothing matches within the timeout, the system calls onUnavailable, which reports
        // TIMEOUT_OCCURRED.
        connectivityManager.requestNetwork(request, callback, (int) timeoutMillis);
    }

    private void releaseNetwork() {
        synchronized (WifiUtils.class) {
            if (activeCallback != null) {
                try {
                    // Unregistering a callback that is no longer registered throws
                    // IllegalArgumentException, which is ignored here.
                    connectivityManager.unregisterNetworkCallback(activeCallback);
                } catch (IllegalArgumentException ignored) {
                }
                activeCallback = null;
            }
        }
        // Runs even when no callback was held, so a leftover binding is cleared too.
        connectivityManager.bindProcessToNetwork(null);
    }

    private void joinLegacy() {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes the SSID and key in double quotes. getSSID also reports the
        // quoted form, which is why the poll compares against a quoted string.
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            // An open network is marked as having no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure. enableNetwork with true disables the other saved
        // networks, so the system joins this one.
        if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
            fail(ConnectionErrorCode.COULD_NOT_CONNECT);
            return;
        }
        wifiManager.reconnect();
        // The deadline uses the wall clock, and the check repeats every 500 ms on the main
        // handler. For example, 30000 ms allows about 60 checks.
        final long deadline = System.currentTimeMillis() + timeoutMillis;
        handler.post(new Runnable() {
            @Override
            public void run() {
                WifiInfo info = wifiManager.getConnectionInfo();
                // Success needs both the matching SSID and an active Wi-Fi network, not just the
                // reported SSID.
                if (info != null && ("\"" + ssid + "\"").equals(info.getSSID()) && isWifiConnected()) {
                    if (listener != null) listener.success();
                } else if (System.currentTimeMillis() >= deadline) {
                    fail(ConnectionErrorCode.TIMEOUT_OCCURRED);
                } else {
                    handler.postDelayed(this, 500);
                }
            }
        });
    }

    private void fail(ConnectionErrorCode code) {
        handler.post(() -> {
            if (listener != null) listener.failed(code);
        });
    }
}
