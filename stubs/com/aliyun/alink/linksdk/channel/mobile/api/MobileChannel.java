// Stand-in for the MQTT device channel SDK's MobileChannel: connected to the in-memory IoTCloud, it hands the
// cloud's downstream messages (topic, JSON payload) to the registered listeners while connected.
package com.aliyun.alink.linksdk.channel.mobile.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobileChannel implements IMobileChannel {
    private static final MobileChannel INSTANCE = new MobileChannel();
    private final Map<IMobileDownstreamListener, Boolean> listeners = new ConcurrentHashMap<>();
    private volatile MobileConnectState state = MobileConnectState.DISCONNECTED;
    private IMobileConnectListener connectListener;
    private final Map<IMobileConnectListener, Boolean> connectListeners = new ConcurrentHashMap<>();
    private final IoTCloud.Listener cloudListener = (iotId, topic, payload) -> dispatch(topic, payload);

    public static IMobileChannel getInstance() {
        return INSTANCE;
    }

    @Override
    public void startConnect(Context context, MobileConnectConfig config, IMobileConnectListener listener) {
        connectListener = listener;
        if (config == null || config.appkey == null || config.appkey.isEmpty()) {
            setState(MobileConnectState.CONNECTFAIL);
            return;
        }
        IoTCloud.removeListener(cloudListener);
        IoTCloud.addListener(cloudListener);
        // Switches to CONNECTED at once without opening any network connection, so listeners never
        // see CONNECTING; the SDK's channel connects to its MQTT broker asynchronously and reports
        // the result later.
        setState(MobileConnectState.CONNECTED);
    }

    @Override
    public void disconnect() {
        IoTCloud.removeListener(cloudListener);
        setState(MobileConnectState.DISCONNECTED);
    }

    @Override
    public MobileConnectState getMobileConnectState() {
        return state;
    }

    @Override
    public void registerDownstreamListener(boolean runOnMainThread, IMobileDownstreamListener listener) {
        listeners.put(listener, runOnMainThread);
    }

    @Override
    public void unRegisterDownstreamListener(IMobileDownstreamListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void registerConnectListener(boolean runOnMainThread, IMobileConnectListener listener) {
        connectListeners.put(listener, runOnMainThread);
    }

    @Override
    public void unRegisterConnectListener(IMobileConnectListener listener) {
        connectListeners.remove(listener);
    }

    private void setState(MobileConnectState s) {
        state = s;
        if (connectListener != null) connectListener.onConnectStateChange(s);
        for (IMobileConnectListener l : connectListeners.keySet()) l.onConnectStateChange(s);
    }

    private void dispatch(String topic, String payload) {
        for (Map.Entry<IMobileDownstreamListener, Boolean> e : listeners.entrySet()) {
            IMobileDownstreamListener l = e.getKey();
            if (!l.shouldHandle(topic)) continue;
            if (e.getValue() && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> l.onCommand(topic, payload));
            } else {
                l.onCommand(topic, payload);
            }
        }
    }
}
