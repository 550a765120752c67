// Stand-in for the MQTT device channel SDK's MobileConnectConfig.
package com.aliyun.alink.linksdk.channel.mobile.api;

public class MobileConnectConfig {
    public String appkey;
}
