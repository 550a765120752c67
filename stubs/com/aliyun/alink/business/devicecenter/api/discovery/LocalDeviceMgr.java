// Stand-in for the device-center SDK's LocalDeviceMgr. There is no radio: the devices in range are those that
// inRange(productKey, deviceName, routerSsid, routerPassword) put there (a test); startDiscovery delivers them, as
// SoftAP devices with their hotspot name ("adh_<productKey>_<deviceName>"), about a second later on the main thread.
// AddDeviceBiz provisions the one whose hotspot the phone joined (withHotspot); it joins only its router, given by
// that name and password (joinRouter), then leaves range and enrolls in the in-memory IoTCloud, where the bind token of
// a device that joined the network is read. noneInRange: the devices in range power off.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();
    private static final List<DeviceInfo> inRange = new ArrayList<>();
    private static final Map<DeviceInfo, List<String>> routers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IDeviceDiscoveryListener discoveryListener;

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    /**
     * A device waiting to be paired comes in range (its hotspot is on); the router it is to join has that name and
     * takes that password. Returns the name of its hotspot.
     */
    public static synchronized String inRange(String productKey, String deviceName, String routerSsid, String routerPassword) {
        DeviceInfo d = new DeviceInfo();
        d.productKey = productKey;
        d.deviceName = deviceName;
        d.linkType = "ForceAliLinkTypeSoftAP";
        d.putExtraDeviceInfo("apSsid", "adh_" + productKey + "_" + deviceName);
        inRange.add(d);
        routers.put(d, Arrays.asList(routerSsid, routerPassword));
        return (String) d.getExtraDeviceInfo("apSsid");
    }

    /** The device of the product in range whose hotspot has that name; null if none. */
    public static synchronized DeviceInfo withHotspot(String productKey, String ssid) {
        for (DeviceInfo d : inRange) {
            if (d.productKey.equals(productKey) && d.getExtraDeviceInfo("apSsid").equals(ssid)) return d;
        }
        return null;
    }

    /**
     * The device tries the Wi-Fi of the name and password it was given: its router's own, it joins, leaves range and
     * enrolls in the cloud (true); another name or password (or none), it stays in range (false).
     */
    public static synchronized boolean joinRouter(DeviceInfo d, String ssid, String password) {
        if (!Arrays.asList(ssid, password).equals(routers.get(d))) return false;
        inRange.remove(d);
        routers.remove(d);
        IoTCloud.enroll(d.productKey, d.deviceName);
        return true;
    }

    public static synchronized void noneInRange() {
        inRange.clear();
        routers.clear();
    }

    public void startDiscovery(Context context, EnumSet<DiscoveryType> types, Map<String, Object> params,
                               IDeviceDiscoveryListener listener) {
        discoveryListener = listener;
        main.postDelayed(() -> {
            List<DeviceInfo> found;
            synchronized (LocalDeviceMgr.class) {
                found = new ArrayList<>(inRange);
            }
            if (discoveryListener == listener && !found.isEmpty() && types.contains(DiscoveryType.SOFT_AP_DEVICE)) {
                listener.onDeviceFound(DiscoveryType.SOFT_AP_DEVICE, found);
            }
        }, 1000);
    }

    public void stopDiscovery() {
        discoveryListener = null;
    }

    public void getDeviceToken(String productKey, String deviceName, int timeout, IOnDeviceTokenGetListener listener) {
        String token = IoTCloud.enrollToken(productKey, deviceName);
        if (token == null) listener.onFail("no token for " + productKey + "/" + deviceName);
        else listener.onSuccess(token);
    }
}
