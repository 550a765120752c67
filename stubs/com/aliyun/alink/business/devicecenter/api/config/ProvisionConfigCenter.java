// Stand-in for the device-center SDK's ProvisionConfigCenter: holds the provisioning configuration.
package com.aliyun.alink.business.devicecenter.api.config;

public class ProvisionConfigCenter {
    private static final ProvisionConfigCenter INSTANCE = new ProvisionConfigCenter();
    private ProvisionConfigParams params;

    public static ProvisionConfigCenter getInstance() {
        return INSTANCE;
    }

    public void setProvisionConfiguration(ProvisionConfigParams configParams) {
        params = configParams;
    }
}
