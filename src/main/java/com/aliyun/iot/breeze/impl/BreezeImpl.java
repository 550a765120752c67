/*
 * Implements the Breeze open, close and state API on top of a BLE device manager and a per-MAC
 * registry of Connector objects. Opening by MAC either reuses a registered connector or starts a
 * Scan4MacWork, which scans for that address, gives up after SCAN_TIMEOUT and, on a match, opens
 * by descriptor. Opening by descriptor moves onto the UI handler, where doConnect reuses, reports
 * on or creates a Connector depending on its channel state. Closing records a close time in
 * sCloseTimes under lock, cancels any scan for the MAC, then tears down and unregisters the
 * connector before asking the device manager to close.
 */
package com.aliyun.iot.breeze.impl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ble.BleDevice;
import com.aliyun.iot.ble.BleDeviceManager;
import com.aliyun.iot.ble.Config;
import com.aliyun.iot.ble.IBleDeviceManager;
import com.aliyun.iot.ble.NoopBluetoothGattCallback;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.Breeze;
import com.aliyun.iot.breeze.BreezeChannel;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.fragment.BreezePdu;
import com.aliyun.iot.breeze.ut.UsageTrackUtils;
import com.aliyun.iot.breeze.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BreezeImpl extends AbsBreeze {
    private static final String TAG = BreezeImpl.class.getSimpleName();
    /**
     * Guards sCloseTimes; doConnect reads it and close writes it, and both do so only while
     * holding this monitor.
     */
    private final Object lock = new Object();
    private static final boolean DEBUG_CB = false;

    /**
     * Milliseconds a MAC scan may run before Scan4MacWork.run reports state 0 to the caller's
     * callback.
     */
    private static final long SCAN_TIMEOUT = 20000;
    /**
     * Milliseconds after a close during which reopening the same MAC logs a warning; older close
     * entries are purged by the next doConnect.
     */
    private static final long ANDROID_SUPERVISION_TIMEOUT = 20000;
    private IBleDeviceManager mDeviceManager;
    /**
     * Active scan jobs keyed by upper-cased MAC; created lazily by the first MAC open as a
     * ConcurrentHashMap, so removeScanner must tolerate null.
     */
    private Map<String, Scan4MacWork> mScanners;

    private BreezeConnectorMgr mBreezeConnectorMgr;
    /**
     * key:mac; value: 关闭时间
     */
    private Map<String, Long> sCloseTimes = new HashMap<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthState {}

    /**
     * Integer.MIN_VALUE keeps the "no state" marker clear of the small step codes below.
     */
    public static final int AUTH_STATE_NONE = Integer.MIN_VALUE;
    public static final int AUTH_STATE_WAIT_DISCONNECTED = 0x000F;
    public static final int AUTH_STATE_WAIT_CONNECTED = -2;
    public static final int AUTH_STATE_WAIT_RANDOM_BYTES = -3;
    public static final int AUTH_STATE_GET_KEY = -4;
    public static final int AUTH_STATE_ENABLE_INDICATION = -1;
    public static final int AUTH_STATE_ENABLE_NOTIFICATION = 0;
    public static final int AUTH_STATE_DISCOVER_SERVICE = 1;
    public static final int AUTH_STATE_SAY_HI_SERVER = 2;
    public static final int AUTH_STATE_WAIT_HI_CLIENT = 3;
    public static final int AUTH_STATE_SAY_OK = 4;
    public static final int AUTH_STATE_SUCCESS = 5;
    public static final int AUTH_STATE_FAIL = 6;

    /**
     * Maps a step code to a log name; a value with no case, such as 7, yields "unknown state[7]".
     */
    public static String toAuthString(@AuthState int state) {
        switch (state) {
            case AUTH_STATE_NONE:
                return "NONE";
            case AUTH_STATE_ENABLE_INDICATION:
                return "ENABLE_INDICATION";
            case AUTH_STATE_ENABLE_NOTIFICATION:
                return "ENABLE_NOTIFICATION";
            case AUTH_STATE_SAY_HI_SERVER:
                return "SAY_HI_SERVER";
            case AUTH_STATE_SAY_OK:
                return "SAY_OK";
            case AUTH_STATE_FAIL:
                return "FAIL";
            case AUTH_STATE_SUCCESS:
                return "SUCCESS";
            case AUTH_STATE_WAIT_CONNECTED:
                return "WAIT_CONNECTED";
            case AUTH_STATE_WAIT_DISCONNECTED:
                return "WAIT_DISCONNECTED";
            case AUTH_STATE_WAIT_HI_CLIENT:
                return "WAIT_HI_CLIENT";
            case AUTH_STATE_DISCOVER_SERVICE:
                return "DISCOVER_SERVICE";
            case AUTH_STATE_WAIT_RANDOM_BYTES:
                return "WAIT_RANDOM_BYTES";
            case AUTH_STATE_GET_KEY:
                return "GET_KEY";
            default:
                return "unknown state[" + state + "]";
        }
    }

    public BreezeImpl(Context context) {
        super(context);
        // Writes a static field of Config, so the 10000 ms connect timeout applies to every reader
        // of Config, not just this instance.
        Config.CONNECT_TIMEOUT_MILLIS = 10000L;

        mDeviceManager = new BleDeviceManager(mContext, Breeze.UI_HANDLER);

            mBreezeConnectorMgr = new BreezeConnectorMgr(this);


    }

    /**
     * When config is null or reUseConnect is set and a connector already exists for the MAC,
     * reopens with that connector's stored descriptor instead of scanning. With reuse switched
     * off, any existing connection is closed first and a fresh scan always starts.
     */
    @Override
    public void open(final boolean autoConnect, final String mac, final IBreeze.ConnectionCallback callBack, final ConnectConfig config) {
        Log.d(TAG, "start scan for " + mac + " timeout:" + SCAN_TIMEOUT + " config:" + config);
        //否则复用 Connector
        if ((config == null || config.reUseConnect)) {
            Connector connector = mBreezeConnectorMgr.getConnector(mac);
            Log.d(TAG, "start scan for " + mac + " timeout:" + SCAN_TIMEOUT + " config:" + config +" connector:" + connector );
            if (connector != null) {
                open(autoConnect, connector.getDeviceDescriptor(), callBack, config);
                return;
            }
        } else {
            close(mac, null);
        }
        Scan4MacWork work = new Scan4MacWork(autoConnect, mac, callBack, config);
        work.start();
        // The work object is also its own timeout runnable; removeScanner cancels it with
        // removeCallbacks once the scan ends.
        Breeze.postDelayed2UiHandler(work, SCAN_TIMEOUT);
        if (mScanners == null) {
            mScanners = new ConcurrentHashMap<>();
        }
        // The upper-cased key lets removeScanner find the job whatever case close is called with.
        mScanners.put(mac.toUpperCase(), work);
    }

    @Override
    public void open(final boolean autoConnect, final BreezeDeviceDescriptor deviceDescriptor,
                     final IBreeze.ConnectionCallback callBack, final ConnectConfig config) {
        Log.d(TAG, "open deviceDescriptor:" + deviceDescriptor + " config:" + config
                + " callBack:" + callBack);

        UsageTrackUtils.reportUsage();

        // All connector work is done on the main thread; a call from another thread is posted to
        // the UI handler and returns at once.
        if (!Breeze.isMainThread()) {
            Breeze.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    doConnect(autoConnect, deviceDescriptor, callBack, config);
                }
            });
            return;
        }
        doConnect(autoConnect, deviceDescriptor, callBack, config);
    }

    /**
     * Runs on the main thread, as open arranges. It reuses the registered connector when its
     * channel state allows; otherwise it registers and starts a new Connector.
     */
    private void doConnect(boolean autoConnect, final BreezeDeviceDescriptor deviceDescriptor,
                           final IBreeze.ConnectionCallback callBack, ConnectConfig config) {
        preCheck();
        // A null config becomes a default ConnectConfig, which is passed on both to reopen calls
        // and to a new Connector.
        ConnectConfig config0 = config;
        if (config0 == null) {
            config0 = new ConnectConfig();
        }

        final String mac = deviceDescriptor.getBreezeScanRecord().getMacWithColon();

        // 清理过期的关闭时间, 若该设备近期才关闭则给出告警
        synchronized (lock) {
            List<String> needRemoveTime = new ArrayList<>();
            for (String time : sCloseTimes.keySet()) {
                Long closeTime = sCloseTimes.get(time);
                long nowTime = System.currentTimeMillis();
                if (null == closeTime){
                    needRemoveTime.add(time);
                    continue;
                }

                //如果已经有20s没有操作该设备, 则将该时间和mac移除
                if (closeTime + ANDROID_SUPERVISION_TIMEOUT < nowTime) {
                    needRemoveTime.add(time);
                    continue;
                }

                //如果关闭和打开的是同一个设备
                if(mac.equalsIgnoreCase(time)) {
                    Log.w(TAG, "关闭设备连接 at:" + closeTime
                            + " 打开设备连接 at:" + nowTime
                            + " diff:" + (nowTime - closeTime)
                            + " 打开同一个设备连接应该至少在关闭该设备连接后 "
                            + ANDROID_SUPERVISION_TIMEOUT
                            + " 毫秒(Android 底层默认SupervisionTimeout)，否则有较大概率连接不上");
                }
            }
            for (String time : needRemoveTime) {
                sCloseTimes.remove(time);
            }
        }

        // Serialises connector lookup and creation on this instance, so two doConnect calls for
        // one MAC cannot register separate connectors at the same time.
        synchronized (this) {
            Connector connector = mBreezeConnectorMgr.getConnector(mac);
            if (connector != null) {
                //如果已经存在 Connector 则复用之
                BreezeChannel channel = connector.getChannel();
                // 无通道时的未知状态
                int state = 305402420;
                if (channel != null) {
                    state = channel.getState();
                }
                if (connector.getBrzDevice() != null) {
                    connector.getBrzDevice().setDescriptor(deviceDescriptor);
                }
                // set device descriptor in case changed for brand new ad data
                connector.setDeviceDescriptor(deviceDescriptor);
                // The reference count and the callback are added on every reuse path, including
                // those that return early; close decrements the count.
                int connectorRef = connector.incrementAndGet();
                connector.addConnectionCallback(callBack);
                Log.d(TAG, "a reused connection to mac:" + mac + " connector:" + connector
                        + " connectorRef:" + connectorRef
                        + " breezeChannel:" + channel
                        + " breezeDevice:" + connector.getBrzDevice()
                        + " state:" + state);
                // With no channel, a connector whose descriptor reads back null is dropped and the
                // device is found again by MAC scan; otherwise the code falls through and builds a
                // new Connector.
                if (state == 305402420) {
                    BreezeDeviceDescriptor oldDeviceDescriptor = connector.getDeviceDescriptor();
                    ALog.w(TAG, "a reused connection to mac state unknown reconnect "
                            + oldDeviceDescriptor + " + getState: " + connector.getState());

                    if (null == oldDeviceDescriptor) {
                        mBreezeConnectorMgr.removeConnector(mac);
                        open(autoConnect, mac, callBack, config0);
                        return;
                    }
                } else if (state == 0) {
                    ALog.w(TAG, "a reused connection to mac state STATE_DISCONNECTED reconnect");
                } else if (state == 1) {
                    if (null != callBack) {
                        callBack.onConnectionStateChange(connector.getBrzDevice(), 1, 0);
                    }
                    return;
                } else if (state == 2) {
                    ALog.d(TAG, "a reused connection to mac state STATE_CONNECTED" + " getBrzDevice:" + connector.getBrzDevice());
                    if (null != connector.getBrzDevice()) {
                        if (null != callBack) {
                            callBack.onConnectionStateChange(connector.getBrzDevice(), 2, 0);
                        }
                        return;
                    } else {
                        close(mac, null);
                        open(autoConnect, mac, callBack, config0);
                        return;
                    }
                } else if (state == 3) {
                    if (null != callBack) {
                        callBack.onConnectionStateChange(connector.getBrzDevice(), 3, 0);
                    }

                    return;
                }


            } else {
                ALog.d(TAG, "mConnectors not contains mac but null mac:" + mac);
            }
            Log.i(TAG, "init connector mac:" + mac);
            // Reached when no connector exists, or when a reused one is disconnected or has no
            // channel.
            Connector connector2 = new Connector(deviceDescriptor, mDeviceManager ,this, callBack, config0);
            connector2.addConnectionCallback(callBack);
            Log.i(TAG, "init connector success");

            // Registered before it is handed to the UI handler, so lookups made while it runs find
            // it.
            mBreezeConnectorMgr.putConnector(mac, connector2);
            Breeze.runOnUiHandler(connector2);
        }
    }

    @Override
    public void close(BreezeDeviceDescriptor descriptor, IBreeze.ConnectionCallback callback) {
        close(descriptor.getBreezeScanRecord().getMacWithColon(), callback);
    }

    /**
     * The close time is recorded first so a quick reopen can be warned about. removeScanner with
     * invoke=true reports state 0 to a pending scan callback. If no connector is registered, the
     * device manager is not called and callBack is not invoked.
     */
    @Override
    public void close(final String mac, final IBreeze.ConnectionCallback callBack) {

        if (!Breeze.isMainThread()) {
            Breeze.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    close(mac, callBack);
                }
            });
            return;
        }

        synchronized (lock) {
            sCloseTimes.put(mac.toUpperCase(), System.currentTimeMillis());
        }

        Log.d(TAG, "close mac mac:" + mac);
        // stop scan
        removeScanner(mac, true);
        // disconnect
        //参数 mac 地址统一转为大写后查找缓存的连接对象
        String key = mac.toUpperCase();
        Connector connector = mBreezeConnectorMgr.getConnector(key);
        if (connector != null) {
            // The new count is only logged; teardown goes ahead whatever its value.
            int connectorRef = connector.decrementAndGet();
            ALog.d(TAG, "close mac connectorRef :" + connectorRef);
            connector.closeChannel();
            connector.cleanup();
            mBreezeConnectorMgr.removeConnector(key);
            // The device manager is given the MAC as passed in, and its state changes reach
            // callBack through the wrapper.
            mDeviceManager.close(mac, new CloseCallbackWrapper(callBack));
        }

    }

    /**
     * Forwards only states 3 and 0 to the wrapped callback, with a null device and the manager's
     * status. Other states are ignored, and a null callback is logged and dropped.
     */
    static class CloseCallbackWrapper implements IBleDeviceManager.DeviceStateCallback {
        private final IBreeze.ConnectionCallback mCallback;

        public CloseCallbackWrapper(IBreeze.ConnectionCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onDeviceStateChanged(int status, int newState, BleDevice device) {
            if (mCallback == null) {
                Log.w(TAG, "callback is null.");
                return;
            }

            if (newState == 3
                    || newState == 0) {
                mCallback.onConnectionStateChange(null,
                        3 == newState ?
                                3 :
                                0,
                        status);
            }
        }
    }

    /**
     * Returns 0 when no connector or channel exists for the MAC, and the channel's state
     * otherwise. The MAC is looked up as given, without upper-casing.
     */
    @Override
    public int getDeviceState(String mac) {
        Connector connector = mBreezeConnectorMgr.getConnector(mac);
        int state = 0;
        if ((connector == null || connector.getChannel() == null)) {
            state = 0;
        } else {
            state = connector.getChannel().getState();
        }

        Log.d(TAG, "getDeviceState mac:" + mac + " state:" + state);
        return state;
    }

    /**
     * The supplied callback is ignored.
     */
    @Override
    public void setAuthCallback(IAuthCallback callback) {

    }

    /**
     * Acts both as the scan listener and as the scan's timeout runnable. found allows one open per
     * job, stopped blocks further scan handling, and callBack is cleared after the open so a later
     * timeout run does nothing.
     */
    class Scan4MacWork implements IBreeze.LeScanCallBack, Runnable {
        private static final String TAG = "Scan4MacWork";
        private final boolean autoConnect;
        private final String mac;
        private IBreeze.ConnectionCallback callBack;
        private final ConnectConfig config;
        private AtomicBoolean found;
        private AtomicBoolean stopped;

        public Scan4MacWork(boolean autoConnect, String mac, IBreeze.ConnectionCallback callBack, ConnectConfig config) {
            this.autoConnect = autoConnect;
            this.mac = mac;
            this.callBack = callBack;
            this.config = config;
            this.found = new AtomicBoolean(false);
            this.stopped = new AtomicBoolean(false);
        }

        public void start() {
            createScannerIfNull();
            mBreezeScanner.startLeScan(this);
        }

        /**
         * On the first advert whose MAC matches, ignoring case, it stops scanning and posts an
         * open by descriptor 100 ms later. Once stopped, the job removes itself from mScanners,
         * which also cancels its pending timeout.
         */
        @Override
        public void onLeScan(final BreezeDeviceDescriptor device, int rssi, byte[] scanRecord) {
            if (!stopped.get()) {
                if (!found.get()) {
                    if (mac.equalsIgnoreCase(device.getBreezeScanRecord().getMacWithColon())) {
                        // find device
                        found.set(true);

                        stopScan();
                        Log.d(TAG, "find match device:" + mac + " device:" + device);
                        if (null != mBreezeScanner) {
                            mBreezeScanner.stopLeScan(this);
                        }

                        Breeze.postDelayed2UiHandler(new Runnable() {
                            @Override
                            public void run() {
                                open(autoConnect, device, callBack, config);
                                synchronized (this) {
                                    callBack = null;
                                }
                            }
                        }, 100);
                    }
                }
            }

            // After a match, stopScan has already set stopped, so this removal runs in the same
            // call and cancels the timeout before the delayed open.
            if (stopped.get()) {
                removeScanner(mac, false);
            }
        }

        /**
         * Timeout path: it acts only while callBack is still set, reporting state 0 with status 0
         * and unregistering the job.
         */
        @Override
        public void run() {
            synchronized (this) {
                if (callBack != null) {
                    Log.w(TAG, "scan for " + mac + " timeout:" + SCAN_TIMEOUT);
                    stopScan();
                    callBack.onConnectionStateChange(null, 0, 0);
                    removeScanner(mac, false);
                }
            }
        }

        void stopScan() {
            stopScan(false);
        }

        /**
         * Marks the job stopped and halts the scanner. When invoke is true and a callback is still
         * held, state 0 is reported to it; close takes this path through removeScanner.
         */
        void stopScan(boolean invoke) {
            stopped.set(true);
            if (mBreezeScanner != null) {
                mBreezeScanner.stopLeScan(this);
            }
            if (invoke && callBack != null) {
                callBack.onConnectionStateChange(null, 0, 0);
            }
        }
    }


    /**
     * Looks the job up by upper-cased MAC, then stops it, unregisters it and cancels its pending
     * timeout. It does nothing when no scan was ever started or none exists for the MAC.
     */
    private void removeScanner(String mac, boolean invoke) {
        if (mScanners != null) {
            Scan4MacWork work = mScanners.get(mac.toUpperCase());
            if (work != null) {
                work.stopScan(invoke);
                mScanners.remove(mac.toUpperCase());
                Breeze.UI_HANDLER.removeCallbacks(work);
            }
        }
    }



    /**
     * Parses each written characteristic value as a BreezePdu and logs it together with the
     * Util.dump text.
     */
    static class LogCallback extends NoopBluetoothGattCallback {
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            BreezePdu pdu = BreezePdu.parse(characteristic.getValue());
            StringBuilder sb = new StringBuilder();
            Util.dump(sb, 9, pdu);
            Log.i(TAG, "sent pdu:" + pdu + "\n" + sb.toString());
        }
    }

    /**
     * Logs each state change, then passes it unchanged to the wrapped callback.
     */
    static class ConnectionCallbackWrapper implements IBreeze.ConnectionCallback {
        private final IBreeze.ConnectionCallback mCb;

        ConnectionCallbackWrapper(IBreeze.ConnectionCallback cb) {
            mCb = cb;
        }

        @Override
        public void onConnectionStateChange(IBreezeDevice device, int state, int status) {
            Log.d(TAG, "invoke onConnectionStateChange(). device:" + device
                    + " state:" + state + " status:" + status
                    + " cb:" + mCb);
            mCb.onConnectionStateChange(device, state, status);
        }
    }

}
