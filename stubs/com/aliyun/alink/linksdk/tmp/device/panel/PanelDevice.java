// Stand-in for the thing-model SDK's PanelDevice: reads and writes one device of the in-memory IoTCloud (its status
// from the model; commands to an offline device fail with 9201, services answer as IoTCloud.invoke does) and,
// after subAllEvents, receives the device's messages as "/app/down" + topic.
package com.aliyun.alink.linksdk.tmp.device.panel;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PanelDevice {
    private final String iotId;
    private IoTCloud.Listener subscription;

    public PanelDevice(String iotId) {
        this.iotId = iotId;
    }

    public String getIotId() {
        return iotId;
    }

    public void init(Context context, IPanelCallback callback) {
        callback.onComplete(IoTCloud.properties(iotId) != null, null);
    }

    public void uninit() {
        if (subscription != null) IoTCloud.removeListener(subscription);
        subscription = null;
    }

    public void subAllEvents(IPanelEventCallback eventCallback, IPanelCallback callback) {
        uninit();
        subscription = (id, topic, payload) -> {
            if (iotId.equals(id)) eventCallback.onNotify(id, "/app/down" + topic, payload);
        };
        IoTCloud.addListener(subscription);
        callback.onComplete(true, null);
    }

    public void getProperties(IPanelCallback callback) {
        getProperties(callback, null);
    }

    public void getProperties(IPanelCallback callback, PanelMethodExtraData extraData) {
        JSONObject props = IoTCloud.properties(iotId);
        if (props == null) callback.onComplete(false, notFound());
        else callback.onComplete(true, reply(props));
    }

    public void getStatus(IPanelCallback callback) {
        try {
            Integer status = IoTCloud.status(iotId);
            JSONObject data = new JSONObject().put("status", status).put("time", System.currentTimeMillis());
            callback.onComplete(status != null, status != null ? reply(data) : notFound());
        } catch (JSONException e) {
            callback.onComplete(false, new AError(-1, e.getMessage()));
        }
    }

    /** The device's cached detail: its current properties. */
    public void getDetailInfoByCache(IPanelCallback callback) {
        getProperties(callback);
    }

    /** params: {"iotId":..,"items":{name:value}} */
    public void setProperties(String params, IPanelCallback callback, PanelMethodExtraData extraData) {
        try {
            JSONObject p = new JSONObject(params);
            String id = p.optString("iotId", iotId);
            int reach = IoTCloud.reach(id);
            if (reach == 200 && IoTCloud.setProperties(id, p.getJSONObject("items"))) {
                callback.onComplete(true, reply(new JSONObject()));
            } else {
                callback.onComplete(false, new AError(reach, "device not reachable: " + id));
            }
        } catch (JSONException e) {
            callback.onComplete(false, new AError(-1, e.getMessage()));
        }
    }

    /** params: {"iotId":..,"identifier":..,"args":{..}}; answers {"code":200,"data":output} or the error's message. */
    public void invokeService(String params, IPanelCallback callback, PanelMethodExtraData extraData) {
        try {
            JSONObject p = new JSONObject(params);
            JSONObject args = p.optJSONObject("args");
            if (!p.has("identifier")) {
                callback.onComplete(false, "identifier is required");
            } else {
                IoTResponse r = IoTCloud.invoke(p.optString("iotId", iotId), p.getString("identifier"),
                        args == null ? new JSONObject() : args);
                if (r.getCode() == 200) callback.onComplete(true, reply((JSONObject) r.getData()));
                else callback.onComplete(false, r.getMessage());
            }
        } catch (JSONException e) {
            callback.onComplete(false, e.getMessage());
        }
    }

    private AError notFound() {
        return new AError(6205, "device not found: " + iotId);
    }

    private static String reply(JSONObject data) {
        try {
            return new JSONObject().put("code", 200).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
