// Stand-in for the IoT home SDK's CurrentWifiInfoBean.
package com.calverex.smart.sdk.api.wifibackup.api.bean;

public class CurrentWifiInfoBean {
    public String ssid;
    public Integer signal;
}
