// Stand-in for the IoT home SDK's UpgradeInfoBean (type 0 main module, 9 MCU; upgradeStatus 1 = newer version).
package com.calverex.smart.android.device.bean;

public class UpgradeInfoBean {
    public int type;
    public int upgradeStatus;
    public String currentVersion;
    public String version;
}
