// Stand-in for the device-center SDK's ProvisionStatus (steps reported during provisioning).
package com.aliyun.alink.business.devicecenter.api.add;

public class ProvisionStatus {
    public static final ProvisionStatus SAP_NEED_USER_TO_CONNECT_DEVICE_AP = new ProvisionStatus();
    public static final ProvisionStatus SAP_CONNECTED_TO_DEVICE_AP = new ProvisionStatus();
    public static final ProvisionStatus SAP_NEED_USER_TO_RECOVER_WIFI = new ProvisionStatus();
    public static final ProvisionStatus SAP_RECOVERED_WIFI = new ProvisionStatus();
    public static final ProvisionStatus BLE_NEED_CONNECT_STATE = new ProvisionStatus();
    public static final ProvisionStatus BLE_DEVICE_CONNECTED = new ProvisionStatus();
    public static final ProvisionStatus PROVISION_APP_TOKEN = new ProvisionStatus();
}
