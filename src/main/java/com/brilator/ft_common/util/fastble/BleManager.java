/*
 * A single instance scans, connects and subscribes to notifications over the platform BLE API.
 * init must be called with the Application first; without it, scan reports onScanStarted(false)
 * and connect fails with code 101. Platform callbacks arrive on other threads and are posted to a
 * main-thread Handler before any callback runs. The gatts map is shared by connect, notify,
 * getBluetoothGatt and disconnectAllDevice. connectGeneration lets disconnectAllDevice void the
 * timeouts and retries of attempts still pending.
 */
package com.brilator.ft_common.util.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.brilator.ft_common.util.fastble.callback.BleGattCallback;
import com.brilator.ft_common.util.fastble.callback.BleNotifyCallback;
import com.brilator.ft_common.util.fastble.callback.BleScanCallback;
import com.brilator.ft_common.util.fastble.data.BleDevice;
import com.brilator.ft_common.util.fastble.data.BleScanState;
import com.brilator.ft_common.util.fastble.exception.BleException;
import com.brilator.ft_common.util.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE over the platform API: scan by the configured rule, connect (with retries and a time
 * limit), subscribe to a characteristic's notifications, and disconnect. Callbacks run on the
 * main thread.
 */
@SuppressLint("MissingPermission")
public class BleManager {

    private static final String TAG = "BleManager";
    /**
     * Standard Client Characteristic Configuration descriptor (0x2902), written to switch
     * notifications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager instance = new BleManager();

    public static BleManager getInstance() {
        return instance;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Application context;
    /**
     * The default rule has no service filter and no autoConnect, and scans for 10000 ms.
     */
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private boolean log;
    /**
     * Extra attempts after the first one fails. For example, a count of 2 allows three attempts in
     * all, each started reConnectInterval ms after the previous one failed.
     */
    private int reConnectCount;
    private long reConnectInterval;
    /**
     * Time limit for each attempt, counted until service discovery succeeds.
     */
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    /**
     * Written from the platform's scan-failure thread as well as the caller's, so it is volatile.
     */
    private volatile BleScanState scanState = BleScanState.STATE_IDLE;
    private ScanCallback platformScanCallback;
    private Runnable scanTimeout;

    /** Open connections by MAC address. */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    /** Notification listeners by device and characteristic UUID. */
    private final Map<String, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
    /** Advanced by disconnectAllDevice so that pending connect attempts are dropped. */
    private volatile int connectGeneration;

    private BleManager() {
    }

    public void init(Application application) {
        context = application;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        reConnectCount = count;
        reConnectInterval = intervalMillis;
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    public BleManager setOperateTimeout(long millis) {
        operateTimeout = millis;
        return this;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /**
     * Null before init, or when the system has no Bluetooth service.
     */
    private BluetoothAdapter adapter() {
        if (context == null) return null;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private void log(String msg) {
        if (log) Log.i(TAG, msg);
    }

    private static String notifyKey(String mac, UUID characteristic) {
        return mac + "/" + characteristic;
    }

    public void scan(final BleScanCallback callback) {
        BluetoothAdapter adapter = adapter();
        final BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        // A second scan is refused while one runs, so it cannot replace the running scan's
        // callback and timeout.
        if (scanner == null || scanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        // Only touched inside main-thread posts, and handed unchanged to onScanFinished.
        final List<BleDevice> found = new ArrayList<>();
        platformScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                final BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
                // Duplicates are checked on the main thread, where found is changed. A MAC already
                // seen is dropped, so each device is reported once with its first RSSI.
                main.post(() -> {
                    for (BleDevice d : found) {
                        if (d.getMac().equals(device.getMac())) return;
                    }
                    found.add(device);
                    callback.onLeScan(device);
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                log("scan failed " + errorCode);
                finishScan(callback, found);
            }
        };
        // One filter per service UUID; the platform matches a device against any of them. An empty
        // list lets every device through.
        List<ScanFilter> filters = new ArrayList<>();
        if (scanRule.getServiceUuids() != null) {
            for (UUID uuid : scanRule.getServiceUuids()) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        // The state is set before starting, so a call arriving meanwhile is refused.
        scanState = BleScanState.STATE_SCANNING;
        scanner.startScan(filters, new ScanSettings.Builder().build(), platformScanCallback);
        callback.onScanStarted(true);
        // After getScanTimeOut ms the scan ends and reports everything found so far.
        scanTimeout = () -> finishScan(callback, found);
        main.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    private void finishScan(final BleScanCallback callback, final List<BleDevice> found) {
        // cancelScan leaves the state IDLE, so a later failure or timeout of a cancelled or
        // finished scan reports nothing.
        if (scanState == BleScanState.STATE_IDLE) return;
        stopPlatformScan();
        main.post(() -> callback.onScanFinished(found));
    }

    private void stopPlatformScan() {
        scanState = BleScanState.STATE_IDLE;
        // Without removal, a cancelled scan's timeout could stop a scan started later and report
        // to the wrong callback.
        if (scanTimeout != null) main.removeCallbacks(scanTimeout);
        BluetoothAdapter adapter = adapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null && platformScanCallback != null) {
            adapter.getBluetoothLeScanner().stopScan(platformScanCallback);
        }
        platformScanCallback = null;
    }

    /** Stops a running scan; its callback hears nothing more. */
    public void cancelScan() {
        stopPlatformScan();
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothAdapter adapter = adapter();
        // An address that fails checkBluetoothAddress is rejected here with code 101 and a null
        // device.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFail(null, new BleException(101, "no Bluetooth or bad address: " + mac));
            return null;
        }
        return connect(new BleDevice(adapter.getRemoteDevice(mac), 0), callback);
    }

    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (context == null || bleDevice == null || bleDevice.getDevice() == null) {
            callback.onConnectFail(bleDevice, new BleException(101, "BleManager not initialised or no device"));
            return null;
        }
        // Called once per connect request; retries do not call it again.
        callback.onStartConnect();
        return connect(bleDevice, callback, reConnectCount);
    }

    private BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback, final int retriesLeft) {
        // Captured so that a disconnectAllDevice call made during this attempt makes its later
        // events be ignored.
        final int generation = connectGeneration;
        // One-element arrays are shared between the GATT callback and the timeout. done means this
        // attempt is settled (success or failure). connected means it succeeded. timeout is filled
        // in after connectGatt returns.
        final boolean[] done = {false};
        final boolean[] connected = {false};
        final Runnable[] timeout = new Runnable[1];
        BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Success is not reported yet; it waits for service discovery.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // If the entry is already gone, this code removed it (disconnectAllDevice or a
                    // failure path), so the disconnect was requested. If the entry is still there,
                    // the device dropped on its own.
                    final boolean active = !gatts.containsKey(bleDevice.getMac());
                    gatts.remove(bleDevice.getMac());
                    gatt.close();
                    main.post(() -> {
                        // After success this is a disconnect. Before success it counts as a failed
                        // attempt, unless disconnectAllDevice has advanced the generation since.
                        if (connected[0]) {
                            callback.onDisConnected(active, bleDevice, gatt, status);
                        } else if (generation == connectGeneration) {
                            failed(bleDevice, callback, retriesLeft, done, timeout[0], "connect failed, status " + status);
                        }
                    });
                }
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                main.post(() -> {
                    // Discovery arriving after the timeout already failed this attempt, or after
                    // disconnectAllDevice, is ignored.
                    if (done[0] || generation != connectGeneration) return;
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        gatts.remove(bleDevice.getMac());
                        gatt.disconnect();
                        gatt.close();
                        failed(bleDevice, callback, retriesLeft, done, timeout[0], "service discovery failed, status " + status);
                        return;
                    }
                    // done is set and the timeout removed before the success callback, so the
                    // timeout cannot later fail a connected device.
                    done[0] = true;
                    main.removeCallbacks(timeout[0]);
                    connected[0] = true;
                    callback.onConnectSuccess(bleDevice, gatt, status);
                });
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Listeners are looked up by device address plus characteristic UUID. The value is
                // read on the platform's thread; the callback runs later on the main thread.
                final BleNotifyCallback notify = notifyCallbacks.get(notifyKey(gatt.getDevice().getAddress(), characteristic.getUuid()));
                final byte[] value = characteristic.getValue();
                if (notify != null) main.post(() -> notify.onCharacteristicChanged(value));
            }
        };
        // TRANSPORT_LE makes dual-mode devices connect over LE. autoConnect comes from the scan
        // rule.
        final BluetoothGatt gatt = bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), gattCallback, BluetoothDevice.TRANSPORT_LE);
        // Registered right away, so getBluetoothGatt and disconnectAllDevice also see a connection
        // that is still being made.
        if (gatt != null) gatts.put(bleDevice.getMac(), gatt);
        // Runs on the main thread after connectOverTime. If the generation has moved on, the GATT
        // is only closed, with no callback and no retry.
        timeout[0] = () -> {
            if (done[0]) return;
            if (generation != connectGeneration) {
                if (gatt != null) gatt.close();
                return;
            }
            gatts.remove(bleDevice.getMac());
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            // Null because this runnable is the timeout and needs no removal.
            failed(bleDevice, callback, retriesLeft, done, null, "connect timeout");
        };
        main.postDelayed(timeout[0], connectOverTime);
        // The returned GATT may still be connecting.
        return gatt;
    }

    /**
     * The done guard makes each attempt report at most once, whichever of timeout, disconnect or
     * discovery failure comes first. For example, with a count of 1 the first failure schedules
     * one more attempt, and that attempt's failure calls onConnectFail with code 102.
     */
    private void failed(BleDevice bleDevice, BleGattCallback callback, int retriesLeft, boolean[] done,
                        Runnable timeout, String reason) {
        if (done[0]) return;
        done[0] = true;
        if (timeout != null) main.removeCallbacks(timeout);
        log(reason);
        if (retriesLeft > 0) {
            // Re-captured, so a disconnectAllDevice call during the wait cancels the retry.
            final int generation = connectGeneration;
            main.postDelayed(() -> {
                if (generation == connectGeneration) connect(bleDevice, callback, retriesLeft - 1);
            }, reConnectInterval);
        } else {
            callback.onConnectFail(bleDevice, new BleException(102, reason));
        }
    }

    /**
     * Subscribes to a characteristic of a connected device. With useCharacteristicDescriptor the
     * characteristic's own descriptor is written, else the standard client configuration one.
     */
    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid,
                       boolean useCharacteristicDescriptor, final BleNotifyCallback callback) {
        BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        final BluetoothGattCharacteristic characteristic =
                service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        // A missing connection, service or characteristic, or a refused local enable, all fail
        // with code 103. Past this check, gatt is non-null.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException(103, "this characteristic does not support notify"));
            return;
        }
        // Registered before the descriptor write, so the first notification already finds a
        // listener.
        notifyCallbacks.put(notifyKey(gatt.getDevice().getAddress(), characteristic.getUuid()), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                useCharacteristicDescriptor ? characteristic.getUuid() : CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        // Reported once the descriptor write has been issued; the write's result is not awaited.
        callback.onNotifySuccess();
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        // Only connections still in the map; null for an unknown or dropped device.
        return bleDevice == null ? null : gatts.get(bleDevice.getMac());
    }

    /** Disconnects every open connection; their callbacks hear an active disconnect. */
    public void disconnectAllDevice() {
        // Advanced first, so pending timeouts and retries of running attempts find a new
        // generation and stop.
        connectGeneration++;
        for (BluetoothGatt gatt : new ArrayList<>(gatts.values())) {
            // Removing each entry before disconnect makes its state callback compute active as
            // true.
            gatts.values().remove(gatt);
            gatt.disconnect();
        }
        // All notification listeners are dropped with the connections.
        notifyCallbacks.clear();
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }
}
