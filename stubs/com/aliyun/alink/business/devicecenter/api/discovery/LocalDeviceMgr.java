// Stand-in for the device-center SDK's LocalDeviceMgr. Without radios discovery finds no device; the bind token
// of a device that joined the network is read from the in-memory IoTCloud.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

import java.util.EnumSet;
import java.util.Map;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();
    private IDeviceDiscoveryListener discoveryListener;

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void startDiscovery(Context context, EnumSet<DiscoveryType> types, Map<String, Object> params,
                               IDeviceDiscoveryListener listener) {
        discoveryListener = listener;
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
