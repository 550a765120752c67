// Stand-in for the IoT home cloud behind the renamed home SDK (ThingHomeSdk): a small in-memory model of the
// accounts (registered by the app's loginOrRegisterWithUid), each with its home, rooms and the devices of each home
// with their data points (dp id -> value), online state, network, shares, push switches and the feed log of every
// dp change.
//
// Seeding (tests and the start command): ThingCloud.bind(devId, productId, name, dps, dpCodes) binds a device
// (online) that the next account to sign in claims into its home, e.g.
// ThingCloud.bind("dev-1", "pid", "Air purifier", Map.of("1", true), Map.of("switch", "1"));
// dpCodes maps the dp codes of the device's product to dp ids.
// The device side: report(devId, dps) is a report the device sends (dp id -> value); setOnline(devId, online)
// takes it offline or back online (its listeners' onStatusChanged is told); network(devId, ssid, signal, ip,
// timezoneId) is the network it reports (the Wi-Fi it joined with its signal, its IP address and time zone);
// versions(devId, pv, verSw) are the versions it reports (its protocol version and its firmware);
// inRange(uuid, productId, routerSsid, routerPassword) puts an unpaired device in BLE range whose router has that
// name and takes that password (a scan finds it; pairing with that name and password adds it as "dev" + uuid to the
// home the activator token was issued for, joined to that Wi-Fi, in the phone's time zone; another name or password
// is refused and it stays in range);
// call(devId) is a call the device makes to the app (it reaches the registered ICallInterfaceProvider).
//
// A dp that is published or reported reads back in the device's DeviceBean and reaches the registered
// IDeviceListener (onDpUpdate, keyed by dp code; dps without a code are not told) and IThingIPCPTZListener
// (onPTZDeviceDpUpdate) of that device.
package com.calverex.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.ble.api.ScanDeviceBean;
import com.calverex.smart.android.camera.sdk.callback.IThingIPCPTZListener;
import com.calverex.smart.call.module.api.bean.ThingCall;
import com.calverex.smart.call.module.api.ui.ICallInterfaceProvider;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.sdk.api.IDeviceListener;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThingCloud {
    static final class Account {
        String password;
        User user;
        long homeId;
        long memberId;
    }

    static final class Device {
        DeviceBean bean;
        final Map<String, String> dpCodes = new HashMap<>();
        final List<IDeviceListener> listeners = new CopyOnWriteArrayList<>();
        final List<IThingIPCPTZListener> ptzListeners = new CopyOnWriteArrayList<>();
        final List<SharedUserInfoBean> shares = new ArrayList<>();
        final List<Map<String, Object>> logs = new ArrayList<>();
        int autoUpgrade;
        long roomId;
        long homeId;
        String ssid;
        Integer signal;
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Device> devices = new LinkedHashMap<>();
    static final Map<Long, List<RoomBean>> rooms = new HashMap<>();
    static final List<IThingHomeChangeListener> homeListeners = new CopyOnWriteArrayList<>();
    static final Map<String, Boolean> pushSwitches = new HashMap<>();
    static final Map<String, Long> activatorTokens = new HashMap<>();
    static final Map<String, ScanDeviceBean> inRange = new LinkedHashMap<>();
    static final Map<String, List<String>> routers = new HashMap<>();
    static ICallInterfaceProvider callProvider;
    static Account session;
    private static long nextId = 1000;

    private ThingCloud() {
    }

    /** Binds a device (online) with its data points and its dp code -> dp id table; the next sign-in claims it. */
    public static synchronized void bind(String devId, String productId, String name, Map<String, ?> dps,
                                         Map<String, String> dpCodes) {
        Device d = new Device();
        d.bean = new DeviceBean();
        d.bean.devId = devId;
        d.bean.productId = productId;
        d.bean.name = name;
        if (dps != null) d.bean.dps.putAll(dps);
        if (dpCodes != null) d.dpCodes.putAll(dpCodes);
        devices.put(devId, d);
    }

    /** A report that the device sends: dp values by dp id. False when no such device is bound. */
    public static boolean report(String devId, Map<String, ?> dps) {
        return publish(devId, new LinkedHashMap<>(dps));
    }

    /** The device goes offline or back online and tells its listeners. False when no such device is bound. */
    public static boolean setOnline(String devId, boolean online) {
        Device d = device(devId);
        if (d == null) return false;
        d.bean.isOnline = online;
        for (IDeviceListener l : d.listeners) l.onStatusChanged(devId, online);
        return true;
    }

    /** The network the device reports: the Wi-Fi it joined, its signal (dBm), its IP address and time zone. */
    public static synchronized boolean network(String devId, String ssid, Integer signal, String ip, String timezoneId) {
        Device d = devices.get(devId);
        if (d == null) return false;
        d.ssid = ssid;
        d.signal = signal;
        d.bean.ip = ip;
        d.bean.timezoneId = timezoneId;
        return true;
    }

    /** The versions the device reports: its protocol version (pv) and its firmware (verSw). */
    public static synchronized boolean versions(String devId, String pv, String verSw) {
        Device d = devices.get(devId);
        if (d == null) return false;
        d.bean.pv = pv;
        d.bean.verSw = verSw;
        return true;
    }

    /** An unpaired device of the product, advertising over BLE (the next scan finds it); its router's name and password. */
    public static synchronized void inRange(String uuid, String productId, String routerSsid, String routerPassword) {
        ScanDeviceBean bean = new ScanDeviceBean();
        bean.uuid = uuid;
        bean.productId = productId;
        inRange.put(uuid, bean);
        routers.put(uuid, Arrays.asList(routerSsid, routerPassword));
    }

    /** The bound device calls the signed-in app: the call module's provider launches its call screen (main thread). */
    public static boolean call(String devId) {
        ICallInterfaceProvider provider = callProvider;
        if (provider == null || session == null || device(devId) == null) return false;
        new Handler(Looper.getMainLooper()).post(() -> provider.launchUI(new ThingCall(devId)));
        return true;
    }

    /** The signed-in user's home id, 0 when nobody is signed in. */
    public static synchronized long currentHomeId() {
        return session == null ? 0 : session.homeId;
    }

    /** The seeded devices that no home holds yet join the home of the account that signs in. */
    static synchronized void claim(Account a) {
        for (Device d : devices.values()) if (d.homeId == 0) d.homeId = a.homeId;
    }

    static synchronized long newId() {
        return ++nextId;
    }

    static synchronized Device device(String devId) {
        return devId == null ? null : devices.get(devId);
    }

    /** Writes dp values (dp id -> value) to a device, logs them and tells its listeners. */
    static boolean publish(String devId, Map<String, Object> dps) {
        Device d;
        synchronized (ThingCloud.class) {
            d = devices.get(devId);
            if (d == null) return false;
            d.bean.dps.putAll(dps);
            long now = System.currentTimeMillis();
            String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now));
            for (Map.Entry<String, Object> e : dps.entrySet()) {
                if (!e.getKey().matches("\\d+")) continue;
                Map<String, Object> log = new LinkedHashMap<>();
                log.put("dpId", Integer.valueOf(e.getKey()));
                log.put("timeStamp", now / 1000);
                log.put("timeStr", timeStr);
                log.put("value", e.getValue());
                d.logs.add(log);
            }
        }
        Map<String, Object> byCode = new LinkedHashMap<>();
        for (Map.Entry<String, String> code : d.dpCodes.entrySet()) {
            if (dps.containsKey(code.getValue())) byCode.put(code.getKey(), dps.get(code.getValue()));
        }
        if (!byCode.isEmpty()) {
            for (IDeviceListener l : d.listeners) l.onDpUpdate(devId, new LinkedHashMap<>(byCode));
        }
        for (String code : byCode.keySet()) {
            for (IThingIPCPTZListener l : d.ptzListeners) l.onPTZDeviceDpUpdate(code);
        }
        return true;
    }

    static void homeChanged() {
        Account a = session;
        if (a == null) return;
        for (IThingHomeChangeListener l : homeListeners) l.onHomeInfoChanged(a.homeId);
    }
}
