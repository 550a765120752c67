package com.brilator.ft_common.util.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.brilator.ft_common.util.fastble.data.BleDevice;
import com.brilator.ft_common.util.fastble.exception.BleException;

/**
 * Connection events, on the main thread. Success comes once the services are discovered.
 */
public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
