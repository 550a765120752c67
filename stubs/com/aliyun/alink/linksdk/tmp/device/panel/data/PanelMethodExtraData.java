// Stand-in for the thing-model SDK's PanelMethodExtraData (the channel a panel call takes).
package com.aliyun.alink.linksdk.tmp.device.panel.data;

import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

public class PanelMethodExtraData {
    public TmpEnum.ChannelStrategy channelStrategy;

    public PanelMethodExtraData(TmpEnum.ChannelStrategy strategy) {
        channelStrategy = strategy;
    }
}
