// Stand-in for the MQTT device channel SDK's IMobileChannel.
package com.aliyun.alink.linksdk.channel.mobile.api;

import android.content.Context;

public interface IMobileChannel {
    void startConnect(Context context, MobileConnectConfig config, IMobileConnectListener listener);

    void disconnect();

    MobileConnectState getMobileConnectState();

    void registerDownstreamListener(boolean runOnMainThread, IMobileDownstreamListener listener);

    void unRegisterDownstreamListener(IMobileDownstreamListener listener);

    void registerConnectListener(boolean runOnMainThread, IMobileConnectListener listener);

    void unRegisterConnectListener(IMobileConnectListener listener);
}
