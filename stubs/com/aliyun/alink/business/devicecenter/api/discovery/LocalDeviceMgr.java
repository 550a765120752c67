// Stand-in for the device-center SDK's LocalDeviceMgr. There is no radio: the devices in range are those that
// inRange(productKey, deviceName) put there (the start program or a test); startDiscovery delivers them, as SoftAP
// devices with their hotspot name ("adh_<productKey>_<deviceName>"), about a second later on the main thread. The
// bind token of a device that joined the network is read from the in-memory IoTCloud.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();
    private static final List<DeviceInfo> inRange = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IDeviceDiscoveryListener discoveryListener;

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    /** A device waiting to be paired comes in range (its hotspot is on). */
    public static synchronized void inRange(String productKey, String deviceName) {
        DeviceInfo d = new DeviceInfo();
        d.productKey = productKey;
        d.deviceName = deviceName;
        d.linkType = "ForceAliLinkTypeSoftAP";
        d.putExtraDeviceInfo("apSsid", "adh_" + productKey + "_" + deviceName);
        inRange.add(d);
    }

    /** The first device in range of the product, taken out of range (it joins the user's network); null if none. */
    public static synchronized DeviceInfo take(String productKey) {
        for (DeviceInfo d : inRange) {
            if (d.productKey.equals(productKey)) {
                inRange.remove(d);
                return d;
            }
        }
        return null;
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
