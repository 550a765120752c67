// Stand-in for the device-center SDK's AddDeviceBiz. There is no radio: toggleProvision stands for the device
// joining the given Wi-Fi; the device then enrolls in the in-memory IoTCloud with a bind token, which the app
// binds with "/awss/token/user/bind".
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

import java.util.UUID;

public class AddDeviceBiz {
    private static final AddDeviceBiz INSTANCE = new AddDeviceBiz();
    private DeviceInfo device;
    private IAddDeviceListener listener;
    private int timeoutSeconds = 60;
    private String provisionMode;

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

    public void startAddDevice(Context context, IAddDeviceListener l) {
        listener = l;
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
        if (d.deviceName == null) d.deviceName = "DN" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        d.token = IoTCloud.enroll(d.productKey, d.deviceName);
        l.onProvisionStatus(ProvisionStatus.PROVISION_APP_TOKEN);
        l.onProvisionedResult(true, d, null);
    }

    public void stopAddDevice() {
        listener = null;
    }

    public String getCurrentSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }
}
