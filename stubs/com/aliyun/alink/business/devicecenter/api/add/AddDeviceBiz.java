// Stand-in for the device-center SDK's AddDeviceBiz. There is no radio: toggleProvision takes the first device of
// the product that LocalDeviceMgr has in range, reports that it got the Wi-Fi details over its hotspot
// (SAP_CONNECTED_TO_DEVICE_AP), and the device joins the given Wi-Fi: it enrolls in the in-memory IoTCloud with a
// bind token. Once the phone is back online (ConnectivityManager) the result is reported without a token, as the
// SDK does for a device the app binds itself (LocalDeviceMgr.getDeviceToken, then "/awss/token/user/bind"); still
// offline after the provisioning timeout, or no device in range, the result is a failure.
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
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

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
        DeviceInfo inRange = LocalDeviceMgr.take(d.productKey);
        if (inRange == null) {
            l.onProvisionedResult(false, d, new DCErrorCode("PROVISION_FAILED", "101601", "no device of " + d.productKey + " in range"));
            return;
        }
        d.deviceName = inRange.deviceName;
        l.onProvisionStatus(ProvisionStatus.SAP_CONNECTED_TO_DEVICE_AP);
        IoTCloud.enroll(d.productKey, d.deviceName);
        long deadline = SystemClock.elapsedRealtime() + (timeout > 0 ? timeout : timeoutSeconds) * 1000L;
        main.postDelayed(() -> reportWhenOnline(l, d, deadline), 1000);
    }

    /** Checks every second whether the phone is back online; stopAddDevice ends the wait. */
    private void reportWhenOnline(IAddDeviceListener l, DeviceInfo d, long deadline) {
        if (listener != l) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            l.onProvisionedResult(true, d, null);
        } else if (SystemClock.elapsedRealtime() > deadline) {
            l.onProvisionedResult(false, d, new DCErrorCode("PROVISION_TIMEOUT", "101601", "the phone did not get back online"));
        } else {
            main.postDelayed(() -> reportWhenOnline(l, d, deadline), 1000);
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
