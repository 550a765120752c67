/*
 * Holds one shared view of the mobile channel's connect state and feeds downstream messages into
 * DeviceCtrl. init registers the connect listener and then reads the current state, so
 * isChannelConnected is correct even before any state change arrives. Forwarding is switched
 * separately by registerDownstreamListener and unregisterDownstreamListener. disconnect removes
 * both listeners and clears the flag.
 */
package com.brilator.ft_common.util.mqtt;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileConnectListener;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectState;
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl;

/**
 * The app's side of the IoT platform's MQTT channel (which IoTSmart opens): it follows the
 * channel's connect state and, while registered, hands every downstream message (topic such as
 * "/thing/properties", payload) to DeviceCtrl.processMsg.
 */
public class ChannelManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Volatile so that a write from a listener callback is seen by a caller reading it on another
     * thread.
     */
    private volatile boolean connected = false;

    private final IMobileConnectListener connectListener = new IMobileConnectListener() {
        @Override
        public void onConnectStateChange(MobileConnectState state) {
            // Every state except CONNECTED clears the flag.
            connected = state == MobileConnectState.CONNECTED;
        }
    };

    private final IMobileDownstreamListener downstreamListener = new IMobileDownstreamListener() {
        @Override
        public void onCommand(String method, String data) {
            // A message with a null method or payload is dropped rather than passed on.
            if (method != null && data != null) {
                DeviceCtrl.Companion.get().processMsg("", method, data);
            }
        }

        @Override
        public boolean shouldHandle(String method) {
            // Accepting every method means all downstream messages reach onCommand.
            return true;
        }
    };

    private ChannelManager() {
    }

    public void init() {
        MobileChannel.getInstance().registerConnectListener(true, connectListener);
        // This read comes after registering, so a connection already made before init still sets
        // the flag.
        connected = MobileChannel.getInstance().getMobileConnectState() == MobileConnectState.CONNECTED;
    }

    public boolean isChannelConnected() {
        return connected;
    }

    public void registerDownstreamListener() {
        MobileChannel.getInstance().registerDownstreamListener(true, downstreamListener);
    }

    public void unregisterDownstreamListener() {
        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
    }

    public void disconnect() {
        unregisterDownstreamListener();
        MobileChannel.getInstance().unRegisterConnectListener(connectListener);
        // Cleared by hand because, with the connect listener removed, no later callback will
        // update it.
        connected = false;
    }
}
