// Stand-in for the IoT cloud behind the IoT API gateway, PanelDevice and the MQTT device channel: a small
// in-memory model of the signed-in user's devices (iotId, productKey, deviceName, nickName, properties).
//
// Seeding (tests and the start command): IoTCloud.bind(iotId, productKey, deviceName, nickName, properties)
// binds a device to the account, e.g. IoTCloud.bind("iot-1", "pk", "dn-1", "Litter box", Map.of("bucketStatus", 0));
// IoTCloud.publishProduct(productKey, name, netType) adds a product to the app's published catalogue.
// a device provisioned through AddDeviceBiz is bound by the app's own "/awss/token/user/bind" call.
//
// Answers the gateway paths below from the model (others get code 404; the account's nickname is kept too); a property that is set reads back,
// an invoked service writes its arguments as the device's properties, and each change is published to the
// listeners (MobileChannel downstream listeners, PanelDevice event subscribers) as a "/thing/properties" message.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IoTCloud {
    /** Receives every message the cloud pushes down: topic such as "/thing/properties", payload JSON. */
    public interface Listener {
        void onMessage(String iotId, String topic, String payload);
    }

    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static String accountNickName;
    /** Devices that joined the network and wait to be bound: "productKey/deviceName" -> bind token. */
    private static final Map<String, String> enrollees = new LinkedHashMap<>();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static final JSONArray products = new JSONArray();

    private static final class Device {
        String iotId, productKey, deviceName, nickName;
        long gmtModified = System.currentTimeMillis();
        final JSONObject properties = new JSONObject();
    }

    private IoTCloud() {
    }

    /** Binds a device (online) to the account with its starting properties. */
    public static synchronized void bind(String iotId, String productKey, String deviceName, String nickName,
                                         Map<String, ?> properties) {
        Device d = new Device();
        d.iotId = iotId;
        d.productKey = productKey;
        d.deviceName = deviceName;
        d.nickName = nickName;
        devices.put(iotId, d);
        if (properties != null) write(d, new JSONObject(properties));
    }

    /** A product published for the app: "/thing/productInfo/getByAppKey" lists it. */
    public static synchronized void publishProduct(String productKey, String name, int netType) {
        try {
            products.put(new JSONObject().put("productKey", productKey).put("name", name).put("netType", netType)
                    .put("status", 1).put("gmtModified", System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A provisioned device joins the cloud: returns the token the user binds it with. */
    public static synchronized String enroll(String productKey, String deviceName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        enrollees.put(productKey + "/" + deviceName, token);
        return token;
    }

    public static synchronized String enrollToken(String productKey, String deviceName) {
        return enrollees.get(productKey + "/" + deviceName);
    }

    public static void addListener(Listener l) {
        listeners.add(l);
    }

    public static void removeListener(Listener l) {
        listeners.remove(l);
    }

    /** The properties of a bound device as {"name":{"value":..,"time":..}}, or null for an unknown device. */
    public static synchronized JSONObject properties(String iotId) {
        Device d = devices.get(iotId);
        return d == null ? null : copy(d.properties);
    }

    /** Writes items {"name": value} to a bound device and publishes the change; false for an unknown device. */
    public static boolean setProperties(String iotId, JSONObject items) {
        String message;
        synchronized (IoTCloud.class) {
            Device d = devices.get(iotId);
            if (d == null) return false;
            message = write(d, items);
        }
        publish(iotId, "/thing/properties", message);
        return true;
    }

    static IoTResponse answer(IoTRequest request) {
        String id = request.getId();
        if ("iotAuth".equals(request.getAuthType()) && !LoginBusiness.isLogin()) {
            return new IoTResponse(id, 401, "identityId is empty: not logged in", null);
        }
        Map<String, Object> p = request.getParams() == null ? new HashMap<>() : request.getParams();
        String iotId = p.get("iotId") == null ? null : String.valueOf(p.get("iotId"));
        try {
            switch (request.getPath()) {
                case "/kit/debug/ping":
                    return new IoTResponse(id, 200, null, new JSONObject(p));
                case "/thing/productInfo/getByAppKey":
                    synchronized (IoTCloud.class) {
                        return new IoTResponse(id, 200, null, new JSONArray(products.toString()));
                    }
                case "/uc/listBindingByAccount":
                    return new IoTResponse(id, 200, null, list(toInt(p.get("pageNo"), 1), toInt(p.get("pageSize"), 20)));
                case "/thing/info/get":
                    return found(id, iotId, info(iotId));
                case "/thing/properties/get":
                    return found(id, iotId, properties(iotId));
                case "/thing/properties/set": {
                    Object items = JSONObject.wrap(p.get("items"));
                    if (!(items instanceof JSONObject)) return new IoTResponse(id, 460, "items is required", null);
                    return found(id, iotId, setProperties(iotId, (JSONObject) items) ? new JSONObject() : null);
                }
                case "/thing/service/invoke": {
                    Object args = JSONObject.wrap(p.get("args"));
                    if (p.get("identifier") == null) return new IoTResponse(id, 460, "identifier is required", null);
                    JSONObject a = args instanceof JSONObject ? (JSONObject) args : new JSONObject();
                    return found(id, iotId, setProperties(iotId, a) ? a : null);
                }
                case "/awss/token/check":
                    return found(id, String.valueOf(p.get("token")), enrollee(String.valueOf(p.get("token"))));
                case "/awss/token/user/bind":
                    return found(id, p.get("productKey") + "/" + p.get("deviceName"),
                            bindEnrollee(String.valueOf(p.get("productKey")), String.valueOf(p.get("deviceName")),
                                    String.valueOf(p.get("token"))));
                case "/uc/setDeviceNickName":
                    return found(id, iotId, rename(iotId, String.valueOf(p.get("nickName"))));
                case "/uc/unbindAccountAndDev":
                    return found(id, iotId, unbind(iotId));
                case "/iotx/account/modifyAccount":
                    synchronized (IoTCloud.class) {
                        accountNickName = String.valueOf(p.get("nickName"));
                    }
                    return new IoTResponse(id, 200, null, new JSONObject());
                default:
                    return new IoTResponse(id, 404, "request path not found: " + request.getPath(), null);
            }
        } catch (JSONException e) {
            return new IoTResponse(id, 460, e.getMessage(), null);
        }
    }

    private static IoTResponse found(String id, String iotId, Object data) {
        if (data == null) return new IoTResponse(id, 6205, "device not found: " + iotId, null);
        return new IoTResponse(id, 200, null, data);
    }

    private static synchronized JSONObject list(int pageNo, int pageSize) throws JSONException {
        List<Device> all = new ArrayList<>(devices.values());
        JSONArray data = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) {
            data.put(info(all.get(i).iotId));
        }
        return new JSONObject().put("total", all.size()).put("pageNo", pageNo).put("pageSize", pageSize)
                .put("data", data);
    }

    private static synchronized JSONObject info(String iotId) throws JSONException {
        Device d = devices.get(iotId);
        if (d == null) return null;
        return new JSONObject().put("iotId", d.iotId).put("productKey", d.productKey)
                .put("deviceName", d.deviceName).put("nickName", d.nickName).put("status", 1).put("owned", 1)
                .put("thingType", "DEVICE").put("nodeType", "DEVICE").put("gmtModified", String.valueOf(d.gmtModified));
    }

    private static synchronized JSONObject enrollee(String token) throws JSONException {
        for (Map.Entry<String, String> e : enrollees.entrySet()) {
            if (e.getValue().equals(token)) {
                String[] pkDn = e.getKey().split("/", 2);
                return new JSONObject().put("productKey", pkDn[0]).put("deviceName", pkDn[1]);
            }
        }
        return null;
    }

    private static synchronized JSONObject bindEnrollee(String productKey, String deviceName, String token)
            throws JSONException {
        if (!token.equals(enrollees.get(productKey + "/" + deviceName))) return null;
        enrollees.remove(productKey + "/" + deviceName);
        String iotId = UUID.nameUUIDFromBytes((productKey + "/" + deviceName).getBytes()).toString();
        bind(iotId, productKey, deviceName, deviceName, null);
        return new JSONObject().put("iotId", iotId);
    }

    private static JSONObject rename(String iotId, String nickName) {
        synchronized (IoTCloud.class) {
            Device d = devices.get(iotId);
            if (d == null) return null;
            d.nickName = nickName;
            d.gmtModified = System.currentTimeMillis();
        }
        return new JSONObject();
    }

    private static JSONObject unbind(String iotId) throws JSONException {
        Device d;
        synchronized (IoTCloud.class) {
            d = devices.remove(iotId);
        }
        if (d == null) return null;
        JSONObject value = new JSONObject().put("operation", "Unbind").put("iotId", d.iotId)
                .put("productKey", d.productKey).put("deviceName", d.deviceName);
        publish(iotId, "/_thing/event/notify", new JSONObject().put("value", value).toString());
        return new JSONObject();
    }

    /** Stores each item with the time it was set; returns the downstream message for the change. */
    private static String write(Device d, JSONObject items) {
        try {
            long now = System.currentTimeMillis();
            JSONObject changed = new JSONObject();
            for (Iterator<String> it = items.keys(); it.hasNext(); ) {
                String k = it.next();
                JSONObject v = new JSONObject().put("value", items.get(k)).put("time", now);
                d.properties.put(k, v);
                changed.put(k, v);
            }
            d.gmtModified = now;
            return new JSONObject().put("iotId", d.iotId).put("productKey", d.productKey)
                    .put("deviceName", d.deviceName).put("gmtCreate", now).put("items", changed).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void publish(String iotId, String topic, String payload) {
        for (Listener l : listeners) l.onMessage(iotId, topic, payload);
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int toInt(Object o, int fallback) {
        return o instanceof Number ? ((Number) o).intValue() : fallback;
    }
}
