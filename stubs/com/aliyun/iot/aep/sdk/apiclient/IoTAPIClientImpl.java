// Stand-in for the IoT API client SDK's IoTAPIClientImpl: sends each request to the in-memory IoTCloud
// (answered on the caller's thread) and tells the registered trackers.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IoTAPIClientImpl {
    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();
    private final List<Tracker> trackers = new CopyOnWriteArrayList<>();

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    public boolean hasInited() {
        return IoTSmart.isInited();
    }

    public void registerTracker(Tracker tracker) {
        trackers.add(tracker);
    }

    public void clearTracker() {
        trackers.clear();
    }

    public void send(IoTRequest request, IoTCallback callback) {
        for (Tracker t : trackers) t.onSend(request);
        if (!hasInited()) {
            Exception e = new IllegalStateException("IoTSmart is not initialised");
            for (Tracker t : trackers) t.onFailure(request, e);
            callback.onFailure(request, e);
            return;
        }
        IoTResponse response = IoTCloud.answer(request);
        for (Tracker t : trackers) t.onResponse(request, response);
        callback.onResponse(request, response);
    }
}
