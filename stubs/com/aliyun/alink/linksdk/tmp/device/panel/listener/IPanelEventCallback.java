// Stand-in for the thing-model SDK's IPanelEventCallback.
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelEventCallback {
    void onNotify(String iotId, String topic, Object data);
}
