// Stand-in for the MQTT device channel SDK's IMobileDownstreamListener: method is the topic ("/thing/properties",
// "/thing/events", "/_thing/event/notify", ...), data its JSON payload.
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileDownstreamListener {
    void onCommand(String method, String data);

    boolean shouldHandle(String method);
}
