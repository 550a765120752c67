// Stand-in for the IoT home SDK's DeviceBean: a device of the home with its data points (dp id -> value).
// ip and time zone are what the device reported to ThingCloud (empty until it does), as are its versions pv and
// verSw (null until it does); mac stays empty.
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
    public String ip = "";
    private String mac = "";
    public String timezoneId = "";
    private Boolean isShare = false;

    public String getDevId() {
        return devId;
    }

    public boolean isSupportAutoUpgrade() {
        return supportAutoUpgrade;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public Boolean getIsShare() {
        return isShare;
    }
}
