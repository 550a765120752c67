// Stand-in for the IoT home SDK's DeviceBean: a device of the home with its data points (dp id -> value).
package com.calverex.smart.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceBean {
    public String devId;
    public String name;
    public String productId;
    public String iconUrl;
    public String verSw;
    public String pv;
    public Boolean isOnline = true;
    public boolean supportAutoUpgrade;
    public Map<String, Object> dps = new LinkedHashMap<>();

    public boolean isSupportAutoUpgrade() {
        return supportAutoUpgrade;
    }
}
