// Stand-in for the device-center SDK's RegionInfo (the data center a device is provisioned to).
package com.aliyun.alink.business.devicecenter.api.add;

public class RegionInfo {
    public int shortRegionId;
}
