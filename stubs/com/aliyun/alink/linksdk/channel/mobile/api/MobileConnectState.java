// Stand-in for the MQTT device channel SDK's MobileConnectState.
package com.aliyun.alink.linksdk.channel.mobile.api;

public enum MobileConnectState {
    CONNECTING, CONNECTED, DISCONNECTED, CONNECTFAIL
}
