// Stand-in for the MQTT device channel SDK's IMobileConnectListener.
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileConnectListener {
    void onConnectStateChange(MobileConnectState state);
}
