// Stand-in for the device-center SDK's AddDeviceBiz. There is no radio: toggleProvision asks the app to join the
// device's hotspot (SAP_NEED_USER_TO_CONNECT_DEVICE_AP) and then watches the phone's Wi-Fi (getCurrentSsid): the
// device of the product in range (LocalDeviceMgr) whose hotspot the phone joined gets the Wi-Fi details over it
// (SAP_CONNECTED_TO_DEVICE_AP) and tries the Wi-Fi of the given name and password; with its router's own it joins the
// Wi-Fi: it enrolls in the in-memory IoTCloud with a bind token. The details sent, the app is to take the phone back
// to that Wi-Fi (SAP_NEED_USER_TO_RECOVER_WIFI); once the phone's Wi-Fi shows it, SAP_RECOVERED_WIFI. Once the phone
// is back on it and online (ConnectivityManager) the result is reported without a token, as the SDK does for a device
// the app binds itself (LocalDeviceMgr.getDeviceToken, then "/awss/token/user/bind"). The phone on no device's
// hotspot by the provisioning timeout, or the phone not back on that Wi-Fi and online at the timeout: the result is a
// failure (with the device's name once the phone was on its hotspot). A device the router refused (another name or
// password) never comes online: the phone back online hears nothing of it, and the result at the timeout is the
// device's failure.
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public class AddDeviceBiz {
    private static final AddDeviceBiz INSTANCE = new AddDeviceBiz();
    private DeviceInfo device;
    private IAddDeviceListener listener;
    private int timeoutSeconds = 60;
    private String provisionMode;
    private Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AddDeviceBiz getInstance() {
        return INSTANCE;
    }

    public void setDevice(DeviceInfo deviceInfo) {
        device = deviceInfo;
    }

    public void setProvisionTimeOut(int seconds) {
        timeoutSeconds = seconds;
    }

    public void setAliProvisionMode(String mode) {
        provisionMode = mode;
    }

    public void startAddDevice(Context from, IAddDeviceListener l) {
        listener = l;
        context = from.getApplicationContext();
        if (device == null || device.productKey == null || device.productKey.isEmpty()) {
            l.onPreCheck(false, new DCErrorCode("PARAMS_ERROR", "101600", "device productKey is required"));
            return;
        }
        l.onPreCheck(true, null);
        l.onProvisionPrepare(1);
    }

    public void toggleProvision(String ssid, String password, int timeout) {
        IAddDeviceListener l = listener;
        DeviceInfo d = device;
        if (l == null || d == null) return;
        if (ssid == null || ssid.isEmpty()) {
            l.onProvisionedResult(false, d, new DCErrorCode("PROVISION_FAILED", "101601", "wifi ssid is empty"));
            return;
        }
        l.onProvisioning();
        long deadline = SystemClock.elapsedRealtime() + (timeout > 0 ? timeout : timeoutSeconds) * 1000L;
        l.onProvisionStatus(ProvisionStatus.SAP_NEED_USER_TO_CONNECT_DEVICE_AP);
        main.postDelayed(() -> provisionWhenJoined(l, d, ssid, password, deadline), 500);
    }

    /** Checks every half second whether the phone is on the hotspot of a device of the product in range. */
    private void provisionWhenJoined(IAddDeviceListener l, DeviceInfo d, String ssid, String password, long deadline) {
        if (listener != l) return;
        DeviceInfo joined = LocalDeviceMgr.withHotspot(d.productKey, getCurrentSsid(context));
        if (joined == null) {
            if (SystemClock.elapsedRealtime() > deadline) {
                l.onProvisionedResult(false, d, new DCErrorCode("PROVISION_TIMEOUT", "101601", "the phone joined no hotspot of " + d.productKey));
            } else {
                main.postDelayed(() -> provisionWhenJoined(l, d, ssid, password, deadline), 500);
            }
            return;
        }
        d.deviceName = joined.deviceName;
        l.onProvisionStatus(ProvisionStatus.SAP_CONNECTED_TO_DEVICE_AP);
        boolean joinedRouter = LocalDeviceMgr.joinRouter(joined, ssid, password);
        l.onProvisionStatus(ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI);
        main.postDelayed(() -> reportWhenOnline(l, d, ssid, false, joinedRouter, deadline), 1000);
    }

    /** Checks every second whether the phone is back on the Wi-Fi and online (and the device on it); stopAddDevice ends the wait. */
    private void reportWhenOnline(IAddDeviceListener l, DeviceInfo d, String ssid, boolean wasBack, boolean joinedRouter, long deadline) {
        if (listener != l) return;
        boolean back = wasBack || ssid.equals(getCurrentSsid(context));
        if (back && !wasBack) l.onProvisionStatus(ProvisionStatus.SAP_RECOVERED_WIFI);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        boolean online = back && network != null && network.isConnected();
        if (online && joinedRouter) {
            l.onProvisionedResult(true, d, null);
        } else if (SystemClock.elapsedRealtime() > deadline) {
            l.onProvisionedResult(false, d, online ? new DCErrorCode("PROVISION_FAILED", "101601", "the device did not join that Wi-Fi")
                    : new DCErrorCode("PROVISION_TIMEOUT", "101601", "the phone did not get back online"));
        } else {
            main.postDelayed(() -> reportWhenOnline(l, d, ssid, back, joinedRouter, deadline), 1000);
        }
    }

    public void stopAddDevice() {
        listener = null;
    }

    public String getCurrentSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // the platform quotes a UTF-8 name; the SDK hands it on bare
        return ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
