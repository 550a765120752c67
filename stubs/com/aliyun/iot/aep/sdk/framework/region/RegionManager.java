// Stand-in for the IoT platform SDK's RegionManager: the stored region follows the country set on IoTSmart.
package com.aliyun.iot.aep.sdk.framework.region;

import com.aliyun.iot.aep.sdk.IoTSmart;

public class RegionManager {
    public static Region getStoredRegion() {
        Region r = new Region();
        String shortId = IoTSmart.getShortRegionId();
        r.regionId = "0".equals(shortId) ? "cn-shanghai" : "3".equals(shortId) ? "us-east-1" : "ap-southeast-1";
        return r;
    }

    public static class Region {
        public String regionId;
    }
}
