// Stand-in for the IoT cloud behind the IoT API gateway, PanelDevice and the MQTT device channel: a small
// in-memory model of the accounts and their devices (iotId, productKey, deviceName, nickName, online state,
// properties, firmware, events), the share invitations between accounts and the message centre.
//
// Accounts: LoginBusiness.authCodeLogin signs in; the account is the backend user that the auth code belongs to
// (BackendServer.accountOfAuthToken, else the code itself), its alias that email or phone, its identity a UUID of it.
//
// Stand-in calls for tests and the start program:
// - bind(iotId, productKey, deviceName, nickName, properties): a device (online) that the next signed-in account to
//   call the gateway owns, e.g. IoTCloud.bind("iot-1", "pk", "dn-1", "Litter box", Map.of("bucketStatus", 0));
// - setOnline(iotId, online): the device goes online or offline ("/thing/status"; the lists answer status 1 or 3;
//   commands to an offline device answer 9201);
// - firmware(iotId, module, currentVersion, offeredVersion): the device's firmware record;
// - raiseEvent(iotId, identifier, params): the device raises an event ("/thing/events", the event timeline and a
//   message-centre message), e.g. raiseEvent("iot-1", "Error", Map.of("ErrorCode", 3));
// - setProperties(iotId, items): the device reports properties; publishProduct(productKey, name, netType) adds a
//   product to the app's catalogue; enroll(productKey, deviceName[, token]) lets a provisioned device join;
// - expireSession(): the signed-in session's IoT token expires (gateway calls answer 401, the credential refresh
//   fails, the SDK's token-invalid listener is told); nickName(): the signed-in account's nickname as the app set it.
// A device provisioned through AddDeviceBiz is bound by the app's own "/awss/token/user/bind" call.
//
// Answers the gateway paths in answer() from the model (others get code 404). A property that is set reads back;
// a setting service writes its arguments as the device's properties, a query service (VoicePacket, OTAProgress,
// RequestWifiInfo, RemoteControl) answers from the device's state, MapOperate works on the robot's current map and
// the floors it keeps (see mapOperate); firmware upgrades and voice packs run on the device's own thread (a step each
// STEP_MS). Every change goes to the listeners (MobileChannel downstream listeners, PanelDevice event subscribers) as
// "/thing/properties", "/thing/events", "/thing/status", "/ota/device/forward", "/thing/service/invoke/reply" or
// "/_thing/event/notify" messages.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.brilator.backend_stub.BackendServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class IoTCloud {
    /** Receives every message the cloud pushes down: topic such as "/thing/properties", payload JSON. */
    public interface Listener {
        void onMessage(String iotId, String topic, String payload);
    }

    static final int NOT_FOUND = 6205;
    static final int OFFLINE = 9201;
    /** No firmware record, or none newer than the device runs. */
    static final int NO_FIRMWARE = 6601;
    /** Share errors as the app names them (AliError). */
    static final int SHARE_TO_SELF = 2086, ALREADY_BOUND = 2087, ALREADY_INVITED = 2088;
    static final long STEP_MS = 500;

    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static final Set<String> accounts = new LinkedHashSet<>();
    private static String current;
    private static boolean expired;
    /** Each account's nickname as the app last set it (/iotx/account/modifyAccount). */
    private static final Map<String, String> accountNickNames = new HashMap<>();
    /** Devices that joined the network and wait to be bound: "productKey/deviceName" -> bind token. */
    private static final Map<String, String> enrollees = new LinkedHashMap<>();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static final JSONArray products = new JSONArray();
    private static final List<Share> shares = new ArrayList<>();
    /** QR share codes: qrKey -> [initiator, iotId...]. */
    private static final Map<String, List<String>> qrCodes = new HashMap<>();
    /** Message-centre messages (PushMessageDTO) of the devices' events. */
    private static final List<JSONObject> messages = new ArrayList<>();
    private static long nextMessageId = 1;
    private static int nextTask = 1;
    private static final ScheduledExecutorService deviceThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "iot-devices");
        t.setDaemon(true);
        return t;
    });

    private static final class Device {
        String iotId, productKey, deviceName, nickName;
        /** The owning account; null until a signed-in account calls the gateway. */
        String owner;
        final Set<String> members = new LinkedHashSet<>();
        boolean online = true;
        long gmtModified = System.currentTimeMillis();
        final JSONObject properties = new JSONObject();
        /** Firmware record: module null when there is none; upgrade is the running upgrade's progress, or -1. */
        String module, version, offered;
        int upgrade = -1;
        final List<JSONObject> events = new ArrayList<>();

        boolean boundTo(String account) {
            return account != null && (account.equals(owner) || members.contains(account));
        }
    }

    private static final class Share {
        String recordId, batchId, iotId, productKey, deviceName, initiator, receiver;
        int status = -1;
        long gmtCreate = System.currentTimeMillis(), gmtModified = gmtCreate;
    }

    private IoTCloud() {
    }

    /** Binds a device (online) with its starting properties; the next signed-in account to call the gateway owns it. */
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
    public static String enroll(String productKey, String deviceName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        enroll(productKey, deviceName, token);
        return token;
    }

    /** A provisioned device joins the cloud with the bind token the app gave it. */
    public static synchronized void enroll(String productKey, String deviceName, String token) {
        enrollees.put(productKey + "/" + deviceName, token);
    }

    public static synchronized String enrollToken(String productKey, String deviceName) {
        return enrollees.get(productKey + "/" + deviceName);
    }

    /** The device goes online or offline; the change is published as "/thing/status". */
    public static void setOnline(String iotId, boolean online) {
        JSONObject message;
        synchronized (IoTCloud.class) {
            Device d = device(iotId);
            d.online = online;
            d.gmtModified = System.currentTimeMillis();
            message = header(d, d.gmtModified);
            put(message, "status", put(put(new JSONObject(), "value", online ? 1 : 3), "time", d.gmtModified));
        }
        publish(iotId, "/thing/status", message.toString());
    }

    /** The device's firmware: its module, the version it runs and the version offered to it (null: none). */
    public static synchronized void firmware(String iotId, String module, String currentVersion, String offeredVersion) {
        Device d = device(iotId);
        d.module = module;
        d.version = currentVersion;
        d.offered = offeredVersion;
    }

    /** The device raises event identifier ("Error", "Event", ...) with its params, e.g. {"ErrorCode": 3}. */
    public static void raiseEvent(String iotId, String identifier, Map<String, ?> params) {
        JSONObject topic;
        synchronized (IoTCloud.class) {
            Device d = device(iotId);
            JSONObject value = new JSONObject(params == null ? new HashMap<>() : params);
            long now = System.currentTimeMillis();
            String batchId = UUID.randomUUID().toString();
            String type = "Error".equals(identifier) ? "error" : "info";
            d.events.add(put(put(put(put(put(put(put(new JSONObject(), "batchId", batchId), "eventBody", value.toString()),
                    "eventCode", identifier), "eventName", identifier), "eventType", type), "iotId", iotId), "timestamp", now));
            StringBuilder text = new StringBuilder(d.nickName).append(" - ").append(identifier);
            for (Iterator<String> it = value.keys(); it.hasNext(); ) {
                String k = it.next();
                text.append(' ').append(k).append(' ').append(value.opt(k));
            }
            JSONObject ext = put(put(put(put(put(new JSONObject(), "categoryId", 0), "icon", ""), "iotId", iotId),
                    "productKey", d.productKey), "productName", productName(d.productKey));
            JSONObject m = new JSONObject();
            put(m, "id", nextMessageId++);
            put(m, "keyId", UUID.randomUUID().toString());
            put(m, "messageId", UUID.randomUUID().toString());
            put(m, "eventId", batchId);
            put(m, "iotId", iotId);
            put(m, "title", identifier);
            put(m, "body", text.toString());
            put(m, "extData", ext);
            put(m, "deviceType", "DEVICE");
            put(m, "messageType", "device");
            put(m, "type", "MESSAGE");
            put(m, "isRead", 0);
            put(m, "tag", 0);
            put(m, "target", "");
            put(m, "targetValue", "");
            put(m, "gmtCreate", now);
            put(m, "gmtModified", now);
            messages.add(m);
            topic = header(d, now);
            put(topic, "identifier", identifier);
            put(topic, "name", identifier);
            put(topic, "type", type);
            put(topic, "batchId", batchId);
            put(topic, "time", now);
            put(topic, "thingType", "DEVICE");
            put(topic, "value", value);
        }
        publish(iotId, "/thing/events", topic.toString());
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

    /** The device reports items {"name": value}: they are stored and published; false for an unknown device. */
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

    /** The device's status as the platform codes it (1 online, 3 offline), or null for an unknown device. */
    public static synchronized Integer status(String iotId) {
        Device d = devices.get(iotId);
        return d == null ? null : d.online ? 1 : 3;
    }

    /** Whether a command reaches the device: 200, or NOT_FOUND / OFFLINE. */
    public static synchronized int reach(String iotId) {
        Device d = devices.get(iotId);
        return d == null ? NOT_FOUND : d.online ? 200 : OFFLINE;
    }

    /** Invokes a service of the device: code 200 with the service's output as data, or the error. */
    public static IoTResponse invoke(String iotId, String identifier, JSONObject args) {
        int reach = reach(iotId);
        if (reach != 200) return new IoTResponse(null, reach, (reach == OFFLINE ? "device offline: " : "device not found: ") + iotId, null);
        JSONObject out = new JSONObject();
        switch (identifier) {
            case "VoicePacket":
                out = voicePacket(iotId);
                break;
            case "OTAProgress":
                synchronized (IoTCloud.class) {
                    int p = devices.get(iotId).upgrade;
                    put(put(put(out, "code", 0), "curMode", p < 0 ? 0 : 1), "progress", Math.max(p, 0));
                }
                break;
            case "RequestWifiInfo":
                publish(iotId, "/thing/properties", report(iotId));
                break;
            case "RemoteControl":
                remoteControl(iotId);
                break;
            case "UpdateVoicePack":
                voicePackStep(iotId, args.optString("ObjectName"), nextTask(), 0);
                break;
            case "MapOperate":
                out = mapOperate(iotId, args);
                break;
            default:
                setProperties(iotId, args);
        }
        return new IoTResponse(null, 200, null, out);
    }

    /** Signs in the account that the auth code belongs to (LoginBusiness). */
    public static void signIn(String authCode) {
        String account = BackendServer.accountOfAuthToken(authCode);
        synchronized (IoTCloud.class) {
            current = account != null ? account : authCode;
            accounts.add(current);
            expired = false;
        }
    }

    /** The signed-in session's IoT token expires. */
    public static void expireSession() {
        synchronized (IoTCloud.class) {
            expired = true;
        }
        IoTCredentialManageImpl.getInstance(null).tokenInvalid();
    }

    public static synchronized boolean sessionExpired() {
        return expired;
    }

    public static synchronized void signOut() {
        current = null;
    }

    /** The signed-in account's nickname in the cloud, or null when it set none. */
    public static synchronized String nickName() {
        return current == null ? null : accountNickNames.get(current);
    }

    /** A request value as JSON: the app's own objects are serialised as the platform SDK does (fastjson). */
    private static Object wrap(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) return JSONObject.wrap(value);
        try {
            return new JSONTokener(com.alibaba.fastjson.JSON.toJSONString(value)).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The signed-in account's identity in the cloud, or "" when signed out. */
    public static synchronized String identity() {
        return current == null ? "" : identity(current);
    }

    static IoTResponse answer(IoTRequest request) {
        String id = request.getId();
        if ("iotAuth".equals(request.getAuthType()) && (!LoginBusiness.isLogin() || sessionExpired())) {
            return new IoTResponse(id, 401, "identityId is empty or its token expired", null);
        }
        Map<String, Object> p = request.getParams() == null ? new HashMap<>() : request.getParams();
        String iotId = p.get("iotId") == null ? null : String.valueOf(p.get("iotId"));
        String me = claim();
        try {
            switch (request.getPath()) {
                case "/kit/debug/ping":
                    return new IoTResponse(id, 200, null, new JSONObject(p));
                case "/thing/productInfo/getByAppKey":
                    synchronized (IoTCloud.class) {
                        return new IoTResponse(id, 200, null, new JSONArray(products.toString()));
                    }
                case "/uc/listBindingByAccount":
                    return new IoTResponse(id, 200, null, list(me, toInt(p.get("pageNo"), 1), toInt(p.get("pageSize"), 20)));
                case "/thing/info/get":
                    return found(id, iotId, info(iotId, me));
                case "/thing/properties/get":
                    return found(id, iotId, properties(iotId));
                case "/thing/properties/set": {
                    Object items = wrap(p.get("items"));
                    if (!(items instanceof JSONObject)) return new IoTResponse(id, 460, "items is required", null);
                    int reach = reach(iotId);
                    if (reach != 200) return new IoTResponse(id, reach, "device not reachable: " + iotId, null);
                    setProperties(iotId, (JSONObject) items);
                    return new IoTResponse(id, 200, null, new JSONObject());
                }
                case "/thing/service/invoke": {
                    Object args = wrap(p.get("args"));
                    if (p.get("identifier") == null) return new IoTResponse(id, 460, "identifier is required", null);
                    IoTResponse r = invoke(iotId, String.valueOf(p.get("identifier")),
                            args instanceof JSONObject ? (JSONObject) args : new JSONObject());
                    if (r.getCode() != 200) return new IoTResponse(id, r.getCode(), r.getMessage(), null);
                    return new IoTResponse(id, 200, null, new JSONObject().put("data", r.getData()).put("messageId", id));
                }
                case "/thing/ota/info/queryByUser":
                    return firmwareOffer(id, iotId);
                case "/living/ota/firmware/file/get":
                    return firmwareModule(id, iotId);
                case "/thing/ota/batchUpgradeByUser":
                    return upgrade(id, wrap(p.get("iotIds")));
                case "/living/device/event/timeline/get":
                    return found(id, iotId, timeline(iotId, p));
                case "/awss/token/check":
                    return found(id, String.valueOf(p.get("token")), enrollee(String.valueOf(p.get("token"))));
                case "/awss/token/user/bind":
                    return found(id, p.get("productKey") + "/" + p.get("deviceName"),
                            bindEnrollee(me, String.valueOf(p.get("productKey")), String.valueOf(p.get("deviceName")),
                                    String.valueOf(p.get("token"))));
                case "/uc/setDeviceNickName":
                    return found(id, iotId, rename(iotId, String.valueOf(p.get("nickName"))));
                case "/uc/unbindAccountAndDev":
                    return found(id, iotId, unbind(iotId, me));
                case "/uc/listBindingByDev":
                    return found(id, iotId, members(iotId, me));
                case "/uc/shareDevicesAndScenes":
                    return share(id, me, wrap(p.get("iotIdList")), String.valueOf(p.get("targetIdentityId")));
                case "/uc/unbindByManager":
                    return unshare(id, me, wrap(p.get("iotIdList")), String.valueOf(p.get("targetIdentityId")));
                case "/uc/generateShareQrCode":
                    return qrCode(id, me, wrap(p.get("iotIdList")));
                case "/uc/scanBindByShareQrCode":
                    return scanQrCode(id, me, String.valueOf(p.get("qrKey")));
                case "/uc/getShareNoticeList":
                    return new IoTResponse(id, 200, null, notices(me, toInt(p.get("pageNo"), 1), toInt(p.get("pageSize"), 20)));
                case "/uc/confirmShare":
                    return confirmShare(id, me, wrap(p.get("recordIdList")), toInt(p.get("agree"), 0));
                case "/message/center/query/push/message":
                    return new IoTResponse(id, 200, null, messages(me, toInt(p.get("nextToken"), 0),
                            toInt(p.get("maxResults"), 20), toLong(p.get("endCreateTime"), 0)));
                case "/message/center/record/delete":
                    return deleteMessages(id, me, wrap(p.get("requestDTO")));
                case "/account/unregister":
                    if (me == null) return new IoTResponse(id, 401, "no session", null);
                    unregister(me);
                    return new IoTResponse(id, 200, null, new JSONObject());
                case "/iotx/account/modifyAccount":
                    if (me == null) return new IoTResponse(id, 401, "no session", null);
                    synchronized (IoTCloud.class) {
                        accountNickNames.put(me, String.valueOf(p.get("nickName")));
                    }
                    return new IoTResponse(id, 200, null, new JSONObject());
                default:
                    return new IoTResponse(id, 404, "request path not found: " + request.getPath(), null);
            }
        } catch (JSONException e) {
            return new IoTResponse(id, 460, e.getMessage(), null);
        }
    }

    /** The signed-in account; devices bound by bind() that no account owns yet become its own. */
    private static synchronized String claim() {
        if (current == null || !LoginBusiness.isLogin()) return null;
        for (Device d : devices.values()) {
            if (d.owner == null) d.owner = current;
        }
        return current;
    }

    private static IoTResponse found(String id, String iotId, Object data) {
        if (data == null) return new IoTResponse(id, NOT_FOUND, "device not found: " + iotId, null);
        return new IoTResponse(id, 200, null, data);
    }

    private static Device device(String iotId) {
        Device d = devices.get(iotId);
        if (d == null) throw new IllegalArgumentException("no device " + iotId);
        return d;
    }

    private static String identity(String account) {
        return UUID.nameUUIDFromBytes(("iot-account:" + account).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String accountOf(String identityId) {
        for (String a : accounts) {
            if (identity(a).equals(identityId)) return a;
        }
        return null;
    }

    private static synchronized JSONObject list(String me, int pageNo, int pageSize) throws JSONException {
        List<Device> mine = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.boundTo(me)) mine.add(d);
        }
        JSONArray data = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < mine.size() && i < pageNo * pageSize; i++) {
            data.put(info(mine.get(i).iotId, me));
        }
        return new JSONObject().put("total", mine.size()).put("pageNo", pageNo).put("pageSize", pageSize)
                .put("data", data);
    }

    private static synchronized JSONObject info(String iotId, String me) throws JSONException {
        Device d = devices.get(iotId);
        if (d == null) return null;
        return new JSONObject().put("iotId", d.iotId).put("productKey", d.productKey)
                .put("deviceName", d.deviceName).put("name", d.deviceName).put("mac", mac(d.deviceName))
                .put("nickName", d.nickName).put("status", d.online ? 1 : 3)
                .put("owned", me != null && me.equals(d.owner) ? 1 : 0).put("firmwareVersion", d.version)
                .put("thingType", "DEVICE").put("nodeType", "DEVICE").put("gmtModified", String.valueOf(d.gmtModified));
    }

    /** The device's Wi-Fi MAC: a locally administered address made from its name, the same for each call. */
    private static String mac(String deviceName) {
        int h = deviceName.hashCode();
        return String.format("02:%02X:%02X:%02X:%02X:%02X", deviceName.length() & 0xFF, (h >>> 24) & 0xFF,
                (h >>> 16) & 0xFF, (h >>> 8) & 0xFF, h & 0xFF);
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

    private static synchronized JSONObject bindEnrollee(String me, String productKey, String deviceName, String token)
            throws JSONException {
        if (!token.equals(enrollees.get(productKey + "/" + deviceName))) return null;
        enrollees.remove(productKey + "/" + deviceName);
        String iotId = UUID.nameUUIDFromBytes((productKey + "/" + deviceName).getBytes()).toString();
        bind(iotId, productKey, deviceName, deviceName, null);
        devices.get(iotId).owner = me;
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

    /** The owner's unbind removes the device; a member's removes only that member. */
    private static JSONObject unbind(String iotId, String me) throws JSONException {
        Device d;
        synchronized (IoTCloud.class) {
            d = devices.get(iotId);
            if (d == null || !d.boundTo(me)) return null;
            if (me.equals(d.owner)) remove(d);
            else d.members.remove(me);
        }
        JSONObject value = new JSONObject().put("operation", "Unbind").put("iotId", d.iotId)
                .put("productKey", d.productKey).put("deviceName", d.deviceName);
        publish(iotId, "/_thing/event/notify", new JSONObject().put("value", value).toString());
        return new JSONObject();
    }

    private static void remove(Device d) {
        devices.remove(d.iotId);
        messages.removeIf(m -> d.iotId.equals(m.optString("iotId")));
    }

    /** "/uc/listBindingByDev": the owner, then the accounts the device is shared with. */
    private static synchronized JSONObject members(String iotId, String me) throws JSONException {
        Device d = devices.get(iotId);
        if (d == null || !d.boundTo(me)) return null;
        List<String> all = new ArrayList<>();
        if (d.owner != null) all.add(d.owner);
        all.addAll(d.members);
        JSONArray data = new JSONArray();
        for (String a : all) {
            data.put(new JSONObject().put("iotId", iotId).put("identityId", identity(a)).put("identityAlias", a)
                    .put("owned", a.equals(d.owner) ? 1 : 0));
        }
        return new JSONObject().put("data", data).put("total", all.size());
    }

    /** The devices of iotIds that me owns, or null when one isn't. */
    private static List<Device> owned(String me, Object iotIds) {
        if (!(iotIds instanceof JSONArray) || ((JSONArray) iotIds).length() == 0) return null;
        List<Device> out = new ArrayList<>();
        for (int i = 0; i < ((JSONArray) iotIds).length(); i++) {
            Device d = devices.get(((JSONArray) iotIds).optString(i));
            if (d == null || me == null || !me.equals(d.owner)) return null;
            out.add(d);
        }
        return out;
    }

    /** "/uc/shareDevicesAndScenes": an invitation to the target account for each device. */
    private static synchronized IoTResponse share(String id, String me, Object iotIds, String targetIdentityId) {
        List<Device> ds = owned(me, iotIds);
        if (ds == null) return new IoTResponse(id, 460, "only the owner shares a device", null);
        String target = accountOf(targetIdentityId);
        if (target == null) return new IoTResponse(id, 460, "no account " + targetIdentityId, null);
        if (target.equals(me)) return new IoTResponse(id, SHARE_TO_SELF, "cannot share with yourself", null);
        for (Device d : ds) {
            if (d.boundTo(target)) return new IoTResponse(id, ALREADY_BOUND, "already bound to " + target, null);
            for (Share s : shares) {
                if (s.status == -1 && s.iotId.equals(d.iotId) && s.receiver.equals(target)) {
                    return new IoTResponse(id, ALREADY_INVITED, "already invited", null);
                }
            }
        }
        String batchId = UUID.randomUUID().toString();
        for (Device d : ds) {
            Share s = new Share();
            s.recordId = UUID.randomUUID().toString();
            s.batchId = batchId;
            s.iotId = d.iotId;
            s.productKey = d.productKey;
            s.deviceName = d.nickName;
            s.initiator = me;
            s.receiver = target;
            shares.add(s);
        }
        return new IoTResponse(id, 200, null, new JSONObject());
    }

    /** "/uc/unbindByManager": the owner takes the devices back from a member. */
    private static synchronized IoTResponse unshare(String id, String me, Object iotIds, String targetIdentityId) {
        List<Device> ds = owned(me, iotIds);
        String target = accountOf(targetIdentityId);
        if (ds == null || target == null) return new IoTResponse(id, 460, "not a member of the owner's devices", null);
        for (Device d : ds) {
            if (!d.members.contains(target)) return new IoTResponse(id, 460, target + " is not a member", null);
        }
        for (Device d : ds) d.members.remove(target);
        return new IoTResponse(id, 200, null, new JSONObject());
    }

    private static synchronized IoTResponse qrCode(String id, String me, Object iotIds) throws JSONException {
        List<Device> ds = owned(me, iotIds);
        if (ds == null) return new IoTResponse(id, 460, "only the owner shares a device", null);
        List<String> entry = new ArrayList<>();
        entry.add(me);
        for (Device d : ds) entry.add(d.iotId);
        String key = UUID.randomUUID().toString().replace("-", "");
        qrCodes.put(key, entry);
        return new IoTResponse(id, 200, null, new JSONObject().put("qrKey", key));
    }

    private static synchronized IoTResponse scanQrCode(String id, String me, String qrKey) {
        List<String> entry = qrCodes.get(qrKey);
        if (entry == null || me == null) return new IoTResponse(id, 460, "unknown share code", null);
        if (entry.get(0).equals(me)) return new IoTResponse(id, SHARE_TO_SELF, "cannot share with yourself", null);
        for (String iotId : entry.subList(1, entry.size())) {
            Device d = devices.get(iotId);
            if (d != null && d.boundTo(me)) return new IoTResponse(id, ALREADY_BOUND, "already bound", null);
        }
        for (String iotId : entry.subList(1, entry.size())) {
            Device d = devices.get(iotId);
            if (d != null) d.members.add(me);
        }
        return new IoTResponse(id, 200, null, new JSONObject());
    }

    /** "/uc/getShareNoticeList": the invitations me sent or received, newest first. */
    private static synchronized JSONObject notices(String me, int pageNo, int pageSize) throws JSONException {
        List<Share> mine = new ArrayList<>();
        for (Share s : shares) {
            if (s.initiator.equals(me) || s.receiver.equals(me)) mine.add(0, s);
        }
        JSONArray data = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < mine.size() && i < pageNo * pageSize; i++) {
            Share s = mine.get(i);
            data.put(new JSONObject().put("recordId", s.recordId).put("batchId", s.batchId).put("targetId", s.iotId)
                    .put("targetType", "DEVICE").put("deviceName", s.deviceName).put("productName", productName(s.productKey))
                    .put("categoryImage", "").put("description", s.receiver).put("initiatorAlias", s.initiator)
                    .put("receiverAlias", s.receiver).put("isReceiver", s.receiver.equals(me) ? 1 : 0)
                    .put("status", s.status).put("gmtCreate", String.valueOf(s.gmtCreate))
                    .put("gmtModified", String.valueOf(s.gmtModified)));
        }
        return new JSONObject().put("total", mine.size()).put("pageNo", pageNo).put("pageSize", pageSize).put("data", data);
    }

    /** "/uc/confirmShare": agree 1 adds the device to the receiver's list (status 0), agree 0 declines (status 1). */
    private static synchronized IoTResponse confirmShare(String id, String me, Object recordIds, int agree) {
        List<Share> answered = new ArrayList<>();
        for (Share s : shares) {
            if (s.receiver.equals(me) && s.status == -1 && contains(recordIds, s.recordId)) answered.add(s);
        }
        if (answered.isEmpty()) return new IoTResponse(id, 460, "no open invitation", null);
        for (Share s : answered) {
            Device d = devices.get(s.iotId);
            s.status = agree == 1 ? (d == null ? 99 : 0) : 1;
            s.gmtModified = System.currentTimeMillis();
            if (agree == 1 && d != null) d.members.add(me);
        }
        return new IoTResponse(id, 200, null, new JSONObject());
    }

    /** The messages of me's devices created up to endCreateTime, newest first, from offset on. */
    private static synchronized JSONObject messages(String me, int offset, int max, long endCreateTime)
            throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : messages) {
            Device d = devices.get(m.optString("iotId"));
            if (d != null && d.boundTo(me) && (endCreateTime <= 0 || m.optLong("gmtCreate") <= endCreateTime)) {
                mine.add(0, m);
            }
        }
        JSONArray data = new JSONArray();
        for (int i = Math.max(offset, 0); i < mine.size() && data.length() < max; i++) data.put(mine.get(i));
        int next = offset + data.length();
        return new JSONObject().put("data", data).put("maxResults", max).put("nextToken", next < mine.size() ? next : 0);
    }

    private static synchronized IoTResponse deleteMessages(String id, String me, Object request) {
        Object ids = request instanceof JSONObject ? ((JSONObject) request).opt("ids") : null;
        int before = messages.size();
        messages.removeIf(m -> {
            Device d = devices.get(m.optString("iotId"));
            return d != null && d.boundTo(me) && contains(ids, m.optString("id"));
        });
        if (messages.size() == before) return new IoTResponse(id, 460, "no such message", null);
        return new IoTResponse(id, 200, null, new JSONObject());
    }

    /** "/account/unregister": the account's own devices go, its shares and invitations too. */
    private static void unregister(String me) throws JSONException {
        if (me == null) return;
        List<Device> gone = new ArrayList<>();
        synchronized (IoTCloud.class) {
            for (Device d : new ArrayList<>(devices.values())) {
                if (me.equals(d.owner)) {
                    remove(d);
                    gone.add(d);
                }
                d.members.remove(me);
            }
            shares.removeIf(s -> s.initiator.equals(me) || s.receiver.equals(me));
            accounts.remove(me);
        }
        for (Device d : gone) {
            JSONObject value = new JSONObject().put("operation", "Unbind").put("iotId", d.iotId)
                    .put("productKey", d.productKey).put("deviceName", d.deviceName);
            publish(d.iotId, "/_thing/event/notify", new JSONObject().put("value", value).toString());
        }
    }

    /** "/living/device/event/timeline/get": the device's events of identifier in [start, end], newest first. */
    private static synchronized JSONObject timeline(String iotId, Map<String, Object> p) throws JSONException {
        Device d = devices.get(iotId);
        if (d == null) return null;
        long start = toLong(p.get("start"), 0), end = toLong(p.get("end"), Long.MAX_VALUE);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : d.events) {
            long t = e.optLong("timestamp");
            if ((p.get("identifier") == null || e.optString("eventName").equals(p.get("identifier")))
                    && t >= start && t <= end) {
                found.add("asc".equals(p.get("order")) ? found.size() : 0, e);
            }
        }
        JSONArray items = new JSONArray();
        for (int i = 0; i < found.size() && i < toInt(p.get("limit"), 100); i++) items.put(found.get(i));
        return new JSONObject().put("items", items).put("timestamp", System.currentTimeMillis());
    }

    /** "/thing/ota/info/queryByUser": the firmware offered to the device, when it is newer than the one it runs. */
    private static synchronized IoTResponse firmwareOffer(String id, String iotId) throws JSONException {
        Device d = devices.get(iotId);
        if (d == null) return found(id, iotId, null);
        if (d.module == null || d.offered == null || d.offered.equals(d.version)) {
            return new IoTResponse(id, NO_FIRMWARE, "no firmware offered to " + iotId, null);
        }
        return new IoTResponse(id, 200, null, new JSONObject().put("iotId", iotId).put("name", d.module)
                .put("currentVersion", d.version).put("version", d.offered).put("desc", "")
                .put("timestamp", System.currentTimeMillis()).put("currentTimestamp", System.currentTimeMillis()));
    }

    /** "/living/ota/firmware/file/get": the module the device runs. */
    private static synchronized IoTResponse firmwareModule(String id, String iotId) throws JSONException {
        Device d = devices.get(iotId);
        if (d == null) return found(id, iotId, null);
        if (d.module == null) return new IoTResponse(id, NO_FIRMWARE, "no firmware record for " + iotId, null);
        return new IoTResponse(id, 200, null, new JSONObject().put("moduleName", d.module)
                .put("currentVersion", d.version).put("status", d.upgrade < 0 ? "idle" : "upgrading"));
    }

    /** "/thing/ota/batchUpgradeByUser": each device downloads and installs its offered firmware. */
    private static IoTResponse upgrade(String id, Object iotIds) {
        if (!(iotIds instanceof JSONArray) || ((JSONArray) iotIds).length() == 0) {
            return new IoTResponse(id, 460, "iotIds is required", null);
        }
        JSONArray ids = (JSONArray) iotIds;
        synchronized (IoTCloud.class) {
            for (int i = 0; i < ids.length(); i++) {
                String iotId = ids.optString(i);
                int reach = reach(iotId);
                if (reach != 200) return new IoTResponse(id, reach, "device not reachable: " + iotId, null);
                Device d = devices.get(iotId);
                if (d.module == null || d.offered == null || d.offered.equals(d.version)) {
                    return new IoTResponse(id, NO_FIRMWARE, "no firmware offered to " + iotId, null);
                }
            }
            for (int i = 0; i < ids.length(); i++) {
                Device d = devices.get(ids.optString(i));
                if (d.upgrade >= 0) continue;
                d.upgrade = 0;
                deviceThread.schedule(() -> upgradeStep(d.iotId), STEP_MS, TimeUnit.MILLISECONDS);
            }
        }
        return new IoTResponse(id, 200, null, new JSONObject());
    }

    /** One step of a running upgrade (25%); at 100% the device runs the offered version and raises event 6141. */
    private static void upgradeStep(String iotId) {
        JSONObject forward;
        boolean done;
        synchronized (IoTCloud.class) {
            Device d = devices.get(iotId);
            if (d == null || d.upgrade < 0) return;
            d.upgrade = Math.min(100, d.upgrade + 25);
            done = d.upgrade == 100;
            forward = put(put(put(put(put(new JSONObject(), "iotId", iotId), "srcVersion", d.version),
                    "destVersion", d.offered), "upgradeStatus", done ? 4 : 1), "step", d.upgrade);
            if (done) {
                d.version = d.offered;
                d.upgrade = -1;
            }
        }
        publish(iotId, "/ota/device/forward", forward.toString());
        if (done) {
            Map<String, Object> upgraded = new HashMap<>();
            upgraded.put("EventCode", 6141);
            raiseEvent(iotId, "Event", upgraded);
        } else {
            deviceThread.schedule(() -> upgradeStep(iotId), STEP_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** The VoicePacket query: {TaskId, Name, State} of the pack the device reports in VoicePackProgress. */
    private static synchronized JSONObject voicePacket(String iotId) {
        JSONObject reported = devices.get(iotId).properties.optJSONObject("VoicePackProgress");
        JSONObject progress = new JSONObject();
        try {
            if (reported != null) progress = new JSONObject(reported.optString("value"));
        } catch (JSONException e) {
            progress = new JSONObject();
        }
        String name = progress.optString("Name");
        int p = progress.optInt("Progress", 100);
        return put(put(put(new JSONObject(), "TaskId", progress.optInt("TaskId")),
                "Name", name.substring(name.lastIndexOf('/') + 1)), "State", p >= 0 && p < 100 ? "downloading" : "idle");
    }

    /**
     * The MapOperate service of a robot that keeps up to three floors, each a map with its rooms and zones in
     * MultiMapData0..2 and listed (mapId, tag, updateTime) in MultiMapsInfo. Operate (its extra a JSON text) "save"
     * keeps the current map (DevMapSend with AreaInfoArray) of extra's mapId as a floor, in the floor's own slot or
     * else the first free one; "create" drops the current map (the robot maps anew on its next run); "delete" drops
     * the floor of mapId; "setMap" makes that floor the current map; "setMapInfo" names it (tag). The changed
     * properties are reported; the answer is {operate, code}: 0 done, 1 not (no such map or floor, no free slot, an
     * operate the robot lacks).
     */
    private static JSONObject mapOperate(String iotId, JSONObject args) {
        String operate = args.optString("operate");
        JSONObject items = new JSONObject();
        boolean done;
        synchronized (IoTCloud.class) {
            try {
                String extra = args.optString("extra");
                done = mapOperate(devices.get(iotId).properties, operate, extra.isEmpty() ? new JSONObject()
                        : new JSONObject(extra), items);
            } catch (JSONException e) {
                done = false;
            }
        }
        if (done) setProperties(iotId, items);
        return put(put(new JSONObject(), "operate", operate), "code", done ? 0 : 1);
    }

    private static boolean mapOperate(JSONObject properties, String operate, JSONObject extra, JSONObject items)
            throws JSONException {
        int mapId = extra.optInt("mapId", -1), slot = -1, free = -1;
        for (int i = 2; i >= 0; i--) {
            JSONObject floor = firstJson(properties, "MultiMapData" + i);
            if (floor == null) free = i;
            else if (floor.getJSONObject("data").optInt("mapID", -1) == mapId) slot = i;
        }
        JSONObject info = firstJson(properties, "MultiMapsInfo");
        if (info == null) info = new JSONObject();
        JSONArray maps = info.optJSONArray("maps") == null ? new JSONArray() : info.getJSONArray("maps");
        JSONObject listed = null;
        for (int i = 0; i < maps.length(); i++) {
            if (maps.getJSONObject(i).optInt("mapId") == mapId) listed = maps.getJSONObject(i);
        }
        if (listed == null && !"create".equals(operate)) maps.put(listed = new JSONObject().put("mapId", mapId));
        switch (operate) {
            case "save": {
                JSONObject current = firstJson(properties, "DevMapSend");
                if (current == null || current.getJSONObject("data").optInt("mapId", -1) != mapId) return false;
                if (slot < 0) slot = free;
                if (slot < 0) return false;
                JSONObject data = new JSONObject(current.getJSONObject("data").toString()).put("mapID", mapId);
                JSONObject areas = firstJson(properties, "AreaInfoArray");
                if (areas != null) data.put("autoAreaValue", areas.opt("autoAreaValue")).put("area", areas.opt("value"));
                items.put("MultiMapData" + slot, new JSONArray().put(current.put("data", data).toString()));
                listed.put("updateTime", System.currentTimeMillis() / 1000);
                break;
            }
            case "create":
                items.put("DevMapSend", new JSONArray().put("")).put("AreaInfoArray", new JSONArray().put(""));
                return true;
            case "delete":
                if (slot < 0) return false;
                items.put("MultiMapData" + slot, new JSONArray());
                for (int i = maps.length() - 1; i >= 0; i--) {
                    if (maps.getJSONObject(i).optInt("mapId") == mapId) maps.remove(i);
                }
                break;
            case "setMap": {
                if (slot < 0) return false;
                JSONObject data = firstJson(properties, "MultiMapData" + slot).getJSONObject("data");
                JSONObject areas = new JSONObject().put("autoAreaValue", data.remove("autoAreaValue"))
                        .put("mapId", mapId).put("value", data.remove("area"));
                data.remove("mapID");
                items.put("DevMapSend", new JSONArray().put(new JSONObject().put("data", data).put("infoType", 1).toString()))
                        .put("AreaInfoArray", new JSONArray().put(areas.toString()));
                return true;
            }
            case "setMapInfo":
                if (slot < 0) return false;
                listed.put("tag", extra.optString("tag"));
                break;
            default:
                return false;
        }
        items.put("MultiMapsInfo", new JSONArray().put(info.put("maps", maps).toString()));
        return true;
    }

    /** The JSON object in the first text of the device's property name, or null when it holds none. */
    private static JSONObject firstJson(JSONObject properties, String name) {
        JSONObject p = properties.optJSONObject(name);
        JSONArray value = p == null ? null : p.optJSONArray("value");
        try {
            return value == null || value.optString(0).length() < 2 ? null : new JSONObject(value.optString(0));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The device downloads voice pack objectName and reports VoicePackProgress {Name, TaskId, Progress}. */
    private static void voicePackStep(String iotId, String objectName, int taskId, int progress) {
        JSONObject report = put(put(put(new JSONObject(), "Name", objectName), "TaskId", taskId), "Progress", progress);
        if (!setProperties(iotId, put(new JSONObject(), "VoicePackProgress", report.toString())) || progress >= 100) return;
        deviceThread.schedule(() -> voicePackStep(iotId, objectName, taskId, progress + 50), STEP_MS, TimeUnit.MILLISECONDS);
    }

    /** The RemoteControl query: the device answers on the channel where it takes UDP commands. */
    private static void remoteControl(String iotId) {
        InetSocketAddress at = RemoteControlDevice.address();
        long now = System.currentTimeMillis();
        JSONObject reply;
        synchronized (IoTCloud.class) {
            reply = header(devices.get(iotId), now);
        }
        JSONObject value = put(put(put(new JSONObject(), "Ip", at.getAddress().getHostAddress()), "Port", at.getPort()),
                "Protocol", "UDP");
        put(reply, "serviceCode", "RemoteControl");
        put(reply, "serviceName", "RemoteControl");
        put(reply, "messageId", UUID.randomUUID().toString());
        put(reply, "timestamp", now);
        put(reply, "output", put(put(new JSONObject(), "time", now), "value", value));
        publish(iotId, "/thing/service/invoke/reply", reply.toString());
    }

    /** The device's current properties as a "/thing/properties" message. */
    private static synchronized String report(String iotId) {
        Device d = devices.get(iotId);
        return put(header(d, System.currentTimeMillis()), "items", copy(d.properties)).toString();
    }

    /** Stores each item with the time it was set; returns the downstream message for the change. */
    private static String write(Device d, JSONObject items) {
        long now = System.currentTimeMillis();
        JSONObject changed = new JSONObject();
        for (Iterator<String> it = items.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONObject v = put(put(new JSONObject(), "value", items.opt(k)), "time", now);
            put(d.properties, k, v);
            put(changed, k, v);
        }
        d.gmtModified = now;
        return put(header(d, now), "items", changed).toString();
    }

    private static JSONObject header(Device d, long now) {
        return put(put(put(put(new JSONObject(), "iotId", d.iotId), "productKey", d.productKey),
                "deviceName", d.deviceName), "gmtCreate", now);
    }

    private static synchronized String productName(String productKey) {
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            if (p != null && productKey.equals(p.optString("productKey"))) return p.optString("name");
        }
        return productKey;
    }

    private static void publish(String iotId, String topic, String payload) {
        for (Listener l : listeners) l.onMessage(iotId, topic, payload);
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized int nextTask() {
        return nextTask++;
    }

    /** Whether the JSON array holds value (compared as text). */
    private static boolean contains(Object array, String value) {
        if (!(array instanceof JSONArray)) return false;
        for (int i = 0; i < ((JSONArray) array).length(); i++) {
            if (value.equals(((JSONArray) array).optString(i))) return true;
        }
        return false;
    }

    private static int toInt(Object o, int fallback) {
        return o instanceof Number ? ((Number) o).intValue() : fallback;
    }

    private static long toLong(Object o, long fallback) {
        return o instanceof Number ? ((Number) o).longValue() : fallback;
    }
}
