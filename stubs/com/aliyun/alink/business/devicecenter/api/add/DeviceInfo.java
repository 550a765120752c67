// Stand-in for the device-center SDK's DeviceInfo: a device being discovered or provisioned.
package com.aliyun.alink.business.devicecenter.api.add;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    public String productKey;
    public String deviceName;
    public String productId;
    public String linkType;
    public String token;
    public RegionInfo regionInfo;
    public BindResultInfo bindResultInfo;
    private final Map<String, Object> extraDeviceInfo = new HashMap<>();

    public Object getExtraDeviceInfo(String key) {
        return extraDeviceInfo.get(key);
    }

    public void putExtraDeviceInfo(String key, Object value) {
        extraDeviceInfo.put(key, value);
    }

    public static class BindResultInfo {
        public String iotId;
    }
}
