/*
 * Holds a process-wide snapshot of connectivity: whether any network is reachable, whether Wi-Fi
 * or mobile is reachable, and whether Wi-Fi is switched on. initNetworkState seeds these flags
 * from the system, and the setters then receive updates. When connectivity returns, setWifi,
 * setMobile and setConnect request all device properties through HeartBeat and start a ping.
 */
package com.brilator.ft_common.network;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.brilator.ft_common.activity.HeartBeat;
import com.brilator.ft_common.util.WifiApUtil;
import com.brilator.ft_common.util.kt_util.PingTool;

public class AppState {
    private boolean lastConnectAccessible = true;
    private boolean isWifiEnable = false;
    private boolean isWifiAccessible = false;
    private boolean isMobileAccessible = false;

    public static AppState getInstance() {
        return AppStateHold.instance;
    }

    private AppState() {

    }

    private static class AppStateHold {
        private static final AppState instance = new AppState();
    }

    public void initNetworkState(Application context) {
        lastConnectAccessible = WifiApUtil.checkNet(context);
        // When no network is reachable, the transport flags are forced to false instead of being
        // queried.
        if (lastConnectAccessible) {
            isWifiAccessible = WifiApUtil.isWifi(context);
            isMobileAccessible = WifiApUtil.isMobile(context);
        } else {
            isWifiAccessible = false;
            isMobileAccessible = false;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        isWifiEnable = wifiManager.isWifiEnabled();
    }

    public void setEnableWifi(boolean enableWifi) {
        isWifiEnable = enableWifi;
    }

    public void setWifi(boolean wifi) {
        // Fires only on the change from neither transport reachable to Wi-Fi reachable. For
        // example, with mobile already true, setWifi(true) does not fire.
        if (!isWifiAccessible && !isMobileAccessible && wifi) {
            HeartBeat.Companion.requestAllDeviceProperty();
            PingTool.Companion.get().ping();
        }

        isWifiAccessible = wifi;
    }

    public void setMobile(boolean mobile) {
        if (!isWifiAccessible && !isMobileAccessible && mobile) {
            HeartBeat.Companion.requestAllDeviceProperty();
            PingTool.Companion.get().ping();
        }

        isMobileAccessible = mobile;
    }

    public void setConnect(boolean connect) {
        // The condition reduces to last being false and connect being true, so only a reconnect
        // triggers the refresh. Repeated true calls do not trigger it.
        if (lastConnectAccessible != connect && !lastConnectAccessible) {
            HeartBeat.Companion.requestAllDeviceProperty();
            PingTool.Companion.get().ping();
        }

        lastConnectAccessible = connect;
    }

}
