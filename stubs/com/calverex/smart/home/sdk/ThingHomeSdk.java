// Stand-in for the renamed IoT home SDK's entry point ThingHomeSdk: each call reads or changes the in-memory
// ThingCloud (accounts, homes, rooms, devices). Calls that need a session fail with "USER_SESSION_LOSS" when no
// user is signed in. A home lists its own devices. There is no radio: a BLE scan finds the devices that
// ThingCloud.inRange put in range, the activator pairs one only to its router's Wi-Fi name and password, and a
// device's Wi-Fi is what it reported to ThingCloud. The call module keeps
// the app's call-screen provider for ThingCloud.call.
package com.calverex.smart.home.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.ble.api.BleScanResponse;
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ;
import com.calverex.smart.android.camera.sdk.callback.IThingIPCPTZListener;
import com.calverex.smart.android.ble.api.LeScanSetting;
import com.calverex.smart.android.ble.api.ScanDeviceBean;
import com.calverex.smart.call.module.api.ui.ICallInterfaceProvider;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.android.user.api.ILogoutCallback;
import com.calverex.smart.android.user.api.IUidLoginCallback;
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingGetRoomListCallback;
import com.calverex.sdk.home.cache.ThingHomeRelationCacheManager;
import com.calverex.smart.home.sdk.api.IThingHomeDataManager;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.home.sdk.callback.IThingRoomResultCallback;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sdk.api.IDeviceListener;
import com.calverex.smart.sdk.api.IGetOtaInfoCallback;
import com.calverex.smart.sdk.api.IMultiModeActivatorListener;
import com.calverex.smart.sdk.api.INeedLoginListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingActivatorGetToken;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.IThingOTAService;
import com.calverex.smart.sdk.api.wifibackup.api.bean.CurrentWifiInfoBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.MultiModeActivatorBean;
import com.calverex.smart.sdk.bean.push.PushStatusBean;
import com.calverex.smart.sdk.bean.push.PushType;
import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Each factory method returns a new object that keeps only an id, so all state lives in
 * ThingCloud's static maps under the ThingCloud class lock, and two instances made for the same id
 * see the same device, home or account. Signing in through UserManager sets ThingCloud.session,
 * which many of the other calls check first. Callbacks run on the caller's thread before the call
 * returns. The exceptions are BLE scan results and device calls, which are posted to the main
 * looper. This is unlike the library, which answers its cloud requests asynchronously.
 */
public class ThingHomeSdk {
    static final String SESSION_LOSS = "USER_SESSION_LOSS";
    /**
     * Stored but never called in this stub: a lost session shows up only as the USER_SESSION_LOSS
     * error of each call, whereas the library calls this listener when the session expires.
     */
    private static INeedLoginListener needLoginListener;
    /**
     * Never read in this stub, so setDebugMode changes nothing here, unlike the library, which
     * turns on its debug logging.
     */
    private static boolean debugMode;

    public static void init(Application application) {
        ThingSdk.setApplication(application);
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        needLoginListener = listener;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** The call module takes the app's provider of call screens; a device's call launches it. */
    public static void registerCallInterfaceProvider(ICallInterfaceProvider provider) {
        ThingCloud.callProvider = provider;
    }

    public static HomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static UserManager getUserInstance() {
        return new UserManager();
    }

    public static Home newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static Room newRoomInstance(long roomId) {
        return new Room(roomId);
    }

    public static IThingDevice newDeviceInstance(String devId) {
        return new Device(devId);
    }

    public static DeviceShare getDeviceShareInstance() {
        return new DeviceShare();
    }

    public static Push getPushInstance() {
        return new Push();
    }

    public static ActivatorInstance getActivatorInstance() {
        return new ActivatorInstance();
    }

    public static Activator getActivator() {
        return new Activator();
    }

    public static BleOperator getBleOperator() {
        return new BleOperator();
    }

    public static WifiBackupManager getWifiBackupManager(String devId) {
        return new WifiBackupManager(devId);
    }

    public static RequestInstance getRequestInstance() {
        return new RequestInstance();
    }

    /** An OTA service of one device (ThingCloud keeps its auto-upgrade switch). */
    public static IThingOTAService newOTAService(String devId) {
        return new OtaService(devId);
    }

    /** The home data the app holds: a device of ThingCloud by id (null when unknown), the homes the cache holds. */
    public static IThingHomeDataManager getDataInstance() {
        return new IThingHomeDataManager() {
            @Override
            public DeviceBean getDeviceBean(String devId) {
                ThingCloud.Device d = ThingCloud.device(devId);
                return d == null ? null : d.bean;
            }

            @Override
            public HomeBean getHomeBean(long homeId) {
                return ThingHomeRelationCacheManager.getInstance().getHomeBean(homeId);
            }
        };
    }

    /** The PTZ (dp code) access of one device; codes map to dp ids through the device's dpCodes. */
    public static IThingIPCPTZ newPTZ(String devId) {
        return new IThingIPCPTZ() {
            @Override
            public void publishDps(String dpCode, Object value, IResultCallback callback) {
                ThingCloud.Device d = ThingCloud.device(devId);
                String dpId = d == null ? null : d.dpCodes.get(dpCode);
                if (!signedIn()) callback.onError(SESSION_LOSS, "not signed in");
                else if (dpId == null) callback.onError("DP_NOT_FOUND", "device " + devId + " has no dp " + dpCode);
                else {
                    ThingCloud.publish(devId, Collections.singletonMap(dpId, value));
                    callback.onSuccess();
                }
            }

            @Override
            public void addPTZListener(IThingIPCPTZListener l) {
                ThingCloud.Device d = ThingCloud.device(devId);
                if (d != null) d.ptzListeners.add(l);
            }

            @Override
            public void removePTZListener(IThingIPCPTZListener l) {
                ThingCloud.Device d = ThingCloud.device(devId);
                if (d != null) d.ptzListeners.remove(l);
            }
        };
    }

    private static boolean signedIn() {
        return ThingCloud.session != null;
    }

    public static class HomeManager {
        public void registerThingHomeChangeListener(IThingHomeChangeListener listener) {
            ThingCloud.homeListeners.add(listener);
        }
    }

    public static class UserManager {
        public com.calverex.smart.android.user.bean.User getUser() {
            ThingCloud.Account a = ThingCloud.session;
            return a == null ? null : a.user;
        }

        /** Signs in the account countryCode/uid, registering it (with a new home when createHome) if it is new. */
        public void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome,
                                           IUidLoginCallback callback) {
            ThingCloud.Account a;
            synchronized (ThingCloud.class) {
                String key = countryCode + "/" + uid;
                a = ThingCloud.accounts.get(key);
                if (a == null) {
                    a = new ThingCloud.Account();
                    a.password = password;
                    a.memberId = ThingCloud.newId();
                    a.homeId = createHome ? ThingCloud.newId() : 0;
                    a.user = new com.calverex.smart.android.user.bean.User();
                    a.user.uid = uid;
                    a.user.username = uid;
                    ThingCloud.accounts.put(key, a);
                } else if (!a.password.equals(password)) {
                    a = null;
                }
                if (a != null) ThingCloud.session = a;
            }
            if (a != null) ThingCloud.claim(a);
            if (a == null) callback.onError("USER_PASSWD_WRONG", "wrong password for " + uid);
            else callback.onSuccess(a.user, a.homeId);
        }

        public void logout(ILogoutCallback callback) {
            ThingCloud.session = null;
            callback.onSuccess();
        }
    }

    public static class Home {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        private boolean mine() {
            ThingCloud.Account a = ThingCloud.session;
            return a != null && a.homeId == homeId;
        }

        public void getHomeDetail(IThingHomeResultCallback callback) {
            if (!mine()) {
                callback.onError(SESSION_LOSS, "no home " + homeId + " for the session");
                return;
            }
            HomeBean bean = new HomeBean();
            bean.homeId = homeId;
            synchronized (ThingCloud.class) {
                for (ThingCloud.Device d : ThingCloud.devices.values()) if (d.homeId == homeId) bean.deviceList.add(d.bean);
            }
            callback.onSuccess(bean);
        }

        public void queryRoomList(IThingGetRoomListCallback callback) {
            if (!mine()) {
                callback.onError(SESSION_LOSS, "no home " + homeId + " for the session");
                return;
            }
            synchronized (ThingCloud.class) {
                List<RoomBean> list = ThingCloud.rooms.get(homeId);
                callback.onSuccess(list == null ? new ArrayList<>() : new ArrayList<>(list));
            }
        }

        public void addRoom(String name, IThingRoomResultCallback callback) {
            if (!mine()) {
                callback.onError(SESSION_LOSS, "no home " + homeId + " for the session");
                return;
            }
            RoomBean room = new RoomBean();
            room.roomId = ThingCloud.newId();
            room.name = name;
            synchronized (ThingCloud.class) {
                List<RoomBean> list = ThingCloud.rooms.get(homeId);
                if (list == null) ThingCloud.rooms.put(homeId, list = new ArrayList<>());
                room.displayOrder = list.size() + 1;
                list.add(room);
            }
            callback.onSuccess(room);
        }

        public void removeRoom(long roomId, IResultCallback callback) {
            boolean removed = false;
            synchronized (ThingCloud.class) {
                List<RoomBean> list = ThingCloud.rooms.get(homeId);
                if (mine() && list != null) removed = list.removeIf(r -> r.roomId == roomId);
            }
            if (removed) callback.onSuccess();
            else callback.onError("ROOM_NOT_FOUND", "no room " + roomId);
        }
    }

    public static class Room {
        private final long roomId;

        Room(long roomId) {
            this.roomId = roomId;
        }

        public void addDevice(String devId, IResultCallback callback) {
            ThingCloud.Device d = ThingCloud.device(devId);
            if (!signedIn()) callback.onError(SESSION_LOSS, "not signed in");
            else if (d == null) callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
            else {
                d.roomId = roomId;
                callback.onSuccess();
            }
        }
    }

    static class Device implements IThingDevice {
        private final String devId;
        private IDeviceListener listener;

        Device(String devId) {
            this.devId = devId;
        }

        @Override
        public void publishDps(String dps, ThingDevicePublishModeEnum mode, IResultCallback callback) {
            Map<String, Object> map = new LinkedHashMap<>();
            try {
                JSONObject json = new JSONObject(dps);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    map.put(k, json.get(k));
                }
            } catch (JSONException e) {
                callback.onError("DPS_FORMAT_ERROR", e.getMessage());
                return;
            }
            if (!signedIn()) callback.onError(SESSION_LOSS, "not signed in");
            else if (!ThingCloud.publish(devId, map)) callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
            else callback.onSuccess();
        }

        @Override
        public void registerDeviceListener(IDeviceListener l) {
            ThingCloud.Device d = ThingCloud.device(devId);
            unRegisterDevListener();
            listener = l;
            if (d != null) d.listeners.add(l);
        }

        @Override
        public void unRegisterDevListener() {
            ThingCloud.Device d = ThingCloud.device(devId);
            if (d != null && listener != null) d.listeners.remove(listener);
            listener = null;
        }

        @Override
        public void renameDevice(String name, IResultCallback callback) {
            ThingCloud.Device d = ThingCloud.device(devId);
            if (!signedIn()) callback.onError(SESSION_LOSS, "not signed in");
            else if (d == null) callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
            else {
                d.bean.name = name;
                callback.onSuccess();
                for (IDeviceListener l : d.listeners) l.onDevInfoUpdate(devId);
            }
        }

        @Override
        public void removeDevice(IResultCallback callback) {
            ThingCloud.Device d;
            synchronized (ThingCloud.class) {
                d = signedIn() ? ThingCloud.devices.remove(devId) : null;
            }
            if (d == null) {
                callback.onError(signedIn() ? "DEVICE_NOT_FOUND" : SESSION_LOSS, "no device " + devId);
                return;
            }
            callback.onSuccess();
            for (IDeviceListener l : d.listeners) l.onRemoved(devId);
            ThingCloud.homeChanged();
        }

        @Override
        public void onDestroy() {
            unRegisterDevListener();
        }
    }

    static class OtaService implements IThingOTAService {
        private final String devId;

        OtaService(String devId) {
            this.devId = devId;
        }

        /** The device's main module at the version it runs; the cloud knows no newer firmware. */
        @Override
        public void getFirmwareUpgradeInfo(IGetOtaInfoCallback callback) {
            ThingCloud.Device d = ThingCloud.device(devId);
            if (d == null) {
                callback.onFailure("DEVICE_NOT_FOUND", "no device " + devId);
                return;
            }
            UpgradeInfoBean main = new UpgradeInfoBean();
            main.type = 0;
            main.currentVersion = d.bean.verSw;
            main.version = d.bean.verSw;
            callback.onSuccess(new ArrayList<>(Collections.singletonList(main)));
        }

        @Override
        public void getAutoUpgradeSwitchState(IThingDataCallback<Integer> callback) {
            ThingCloud.Device d = ThingCloud.device(devId);
            if (d == null) callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
            else callback.onSuccess(d.autoUpgrade);
        }

        @Override
        public void changeAutoUpgradeSwitchState(int state, IResultCallback callback) {
            ThingCloud.Device d = ThingCloud.device(devId);
            if (d == null) callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
            else {
                d.autoUpgrade = state;
                callback.onSuccess();
            }
        }
    }

    public static class DeviceShare {
        /** Shares devices with the registered account countryCode/userAccount: not oneself, nor a device twice. */
        public void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds,
                                       IThingResultCallback<SharedUserInfoBean> callback) {
            ThingCloud.Account target;
            synchronized (ThingCloud.class) {
                target = ThingCloud.accounts.get(countryCode + "/" + userAccount);
            }
            if (!signedIn()) {
                callback.onError(SESSION_LOSS, "not signed in");
                return;
            }
            if (target == null) {
                callback.onError("USER_NOT_EXISTS", "no account " + userAccount);
                return;
            }
            if (target == ThingCloud.session) {
                callback.onError("GROUP_CAN_NOT_BE_ADD_SELF", "a device is not shared with its own account");
                return;
            }
            SharedUserInfoBean shared = new SharedUserInfoBean();
            shared.memeberId = target.memberId;
            shared.userName = target.user.username;
            for (String devId : devIds) {
                ThingCloud.Device d = ThingCloud.device(devId);
                if (d == null) {
                    callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
                    return;
                }
                boolean repeated;
                synchronized (ThingCloud.class) {
                    repeated = d.shares.stream().anyMatch(s -> s.memeberId == shared.memeberId);
                    if (!repeated) d.shares.add(shared);
                }
                if (repeated) {
                    callback.onError("REPETITION_SHARE", "device " + devId + " is shared with " + userAccount);
                    return;
                }
            }
            callback.onSuccess(shared);
        }

        public void queryDevShareUserList(String devId, IThingResultCallback<List<SharedUserInfoBean>> callback) {
            ThingCloud.Device d = ThingCloud.device(devId);
            if (d == null) callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
            else synchronized (ThingCloud.class) {
                callback.onSuccess(new ArrayList<>(d.shares));
            }
        }

        public void disableDevShare(String devId, long memberId, IResultCallback callback) {
            ThingCloud.Device d = ThingCloud.device(devId);
            boolean removed;
            synchronized (ThingCloud.class) {
                removed = d != null && d.shares.removeIf(s -> s.memeberId == memberId);
            }
            if (removed) callback.onSuccess();
            else callback.onError("SHARE_NOT_FOUND", "device " + devId + " is not shared with " + memberId);
        }

        /** Gives back a device shared with the signed-in user: it leaves the home. */
        public void removeReceivedDevShare(String devId, IResultCallback callback) {
            new Device(devId).removeDevice(callback);
        }
    }

    public static class Push {
        public void getPushStatus(IThingResultCallback<PushStatusBean> callback) {
            if (!signedIn()) {
                callback.onError(SESSION_LOSS, "not signed in");
                return;
            }
            PushStatusBean bean = new PushStatusBean();
            synchronized (ThingCloud.class) {
                bean.isPushEnable = Boolean.TRUE.equals(ThingCloud.pushSwitches.get("all")) ? "1" : "0";
            }
            callback.onSuccess(bean);
        }

        public void setPushStatus(boolean open, IThingDataCallback<Boolean> callback) {
            setSwitch("all", open, callback);
        }

        public void setPushStatusByType(PushType type, boolean open, IThingDataCallback<Boolean> callback) {
            setSwitch(type.name(), open, callback);
        }

        private void setSwitch(String key, boolean open, IThingDataCallback<Boolean> callback) {
            if (!signedIn()) {
                callback.onError(SESSION_LOSS, "not signed in");
                return;
            }
            synchronized (ThingCloud.class) {
                ThingCloud.pushSwitches.put(key, open);
            }
            callback.onSuccess(true);
        }
    }

    public static class ActivatorInstance {
        public void getActivatorToken(long homeId, IThingActivatorGetToken callback) {
            ThingCloud.Account a = ThingCloud.session;
            if (a == null || a.homeId != homeId) {
                callback.onFailure(SESSION_LOSS, "no home " + homeId + " for the session");
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (ThingCloud.class) {
                ThingCloud.activatorTokens.put(token, homeId);
            }
            callback.onSuccess(token);
        }
    }

    public static class Activator {
        public MultiModeActivator newMultiModeActivator() {
            return new MultiModeActivator();
        }
    }

    public static class MultiModeActivator {
        /**
         * The scanned device joins the Wi-Fi and the token's home when the token is one the cloud issued and the Wi-Fi
         * is its router's name and password; another name or password is refused and it stays in range.
         */
        public void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
            Long homeId;
            synchronized (ThingCloud.class) {
                homeId = bean.token == null ? null : ThingCloud.activatorTokens.remove(bean.token);
            }
            if (homeId == null) {
                listener.onFailure(1004, "activator token is invalid or used", bean);
                return;
            }
            if (bean.uuid == null || bean.ssid == null || bean.ssid.isEmpty()) {
                listener.onFailure(1001, "device uuid and wifi ssid are required", bean);
                return;
            }
            List<String> router;
            synchronized (ThingCloud.class) {
                router = ThingCloud.routers.get(bean.uuid);
            }
            if (!Arrays.asList(bean.ssid, bean.pwd).equals(router)) {
                listener.onFailure(1003, "the device could not join wifi " + bean.ssid + " with that password", bean);
                return;
            }
            String devId = "dev" + bean.uuid;
            ThingCloud.bind(devId, bean.productId, bean.productId, null, null);
            synchronized (ThingCloud.class) {
                ThingCloud.inRange.remove(bean.uuid);
                ThingCloud.routers.remove(bean.uuid);
                ThingCloud.device(devId).homeId = homeId;
                ThingCloud.network(devId, bean.ssid, null, "", TimeZone.getDefault().getID());
            }
            listener.onSuccess(ThingCloud.device(devId).bean);
            ThingCloud.homeChanged();
        }

        /**
         * Does nothing in this stub, because startActivator has already succeeded or failed by the
         * time it returns, whereas the library stops a pairing that is still in progress.
         */
        public void stopActivator(String uuid) {
        }
    }

    public static class BleOperator {
        private static int scan;

        /** Tells the response of each device in range, on the main thread, until the scan is stopped. */
        public void startLeScan(LeScanSetting setting, BleScanResponse response) {
            List<ScanDeviceBean> found;
            int id;
            synchronized (ThingCloud.class) {
                found = new ArrayList<>(ThingCloud.inRange.values());
                id = ++scan;
            }
            Handler main = new Handler(Looper.getMainLooper());
            for (ScanDeviceBean bean : found) {
                main.post(() -> {
                    synchronized (ThingCloud.class) {
                        if (id != scan) return;
                    }
                    response.onResult(bean);
                });
            }
        }

        public void stopLeScan() {
            synchronized (ThingCloud.class) {
                scan++;
            }
        }
    }

    public static class WifiBackupManager {
        private final String devId;

        WifiBackupManager(String devId) {
            this.devId = devId;
        }

        /** The Wi-Fi the device reported (ThingCloud.network); an offline device does not answer. */
        public void getCurrentWifiInfo(IThingDataCallback<CurrentWifiInfoBean> callback) {
            ThingCloud.Device d = ThingCloud.device(devId);
            if (d == null) callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
            else if (!Boolean.TRUE.equals(d.bean.isOnline)) callback.onError("DEVICE_OFFLINE", "device " + devId + " is offline");
            else if (d.ssid == null) callback.onError("NOT_SUPPORT", "device " + devId + " has not reported its Wi-Fi");
            else {
                CurrentWifiInfoBean info = new CurrentWifiInfoBean();
                info.ssid = d.ssid;
                info.signal = d.signal;
                callback.onSuccess(info);
            }
        }
    }

    public static class RequestInstance {
        /** The dp change log of a device: {"dps":[{dpId,timeStamp,timeStr,value}],"hasNext","total"}. */
        public void queryDeviceOperateLogs(String devId, String dpIds, int offset, int limit, String startTime,
                                           String endTime, String sortType, IThingDataCallback<String> callback) {
            ThingCloud.Device d = ThingCloud.device(devId);
            if (d == null) {
                callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
                return;
            }
            long start = Long.parseLong(startTime) / 1000, end = Long.parseLong(endTime) / 1000;
            List<String> ids = Arrays.asList(dpIds.split(","));
            List<Map<String, Object>> hits = new ArrayList<>();
            synchronized (ThingCloud.class) {
                for (Map<String, Object> log : d.logs) {
                    long t = (Long) log.get("timeStamp");
                    if (ids.contains(String.valueOf(log.get("dpId"))) && t >= start && t <= end) hits.add(log);
                }
            }
            List<Map<String, Object>> page = hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size()));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("dps", page);
            result.put("hasNext", offset + limit < hits.size());
            result.put("total", hits.size());
            callback.onSuccess(new JSONObject(result).toString());
        }
    }
}
