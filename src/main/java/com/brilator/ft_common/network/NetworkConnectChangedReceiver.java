/*
 * Two kinds of broadcast are turned into AppState flags. A Wi-Fi state change sets whether the
 * Wi-Fi radio is on. A connectivity or network-state change sets whether any network is connected,
 * and whether that network is Wi-Fi or mobile.
 */
package com.brilator.ft_common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.brilator.ft_common.util.WifiApUtil;

/**
 * Passes the system's Wi-Fi switch and connectivity broadcasts on to AppState.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra reads as UNKNOWN. That, and the enabling and disabling states, count
            // as Wi-Fi off.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            AppState.getInstance().setEnableWifi(state == WifiManager.WIFI_STATE_ENABLED);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            boolean connected = WifiApUtil.checkNet(context);
            // When checkNet reports no connection, the Wi-Fi and mobile flags are forced to false
            // whatever type checks would say.
            AppState.getInstance().setWifi(connected && WifiApUtil.isWifi(context));
            AppState.getInstance().setMobile(connected && WifiApUtil.isMobile(context));
            AppState.getInstance().setConnect(connected);
        }
    }
}
