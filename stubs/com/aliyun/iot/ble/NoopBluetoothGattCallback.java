// Stand-in for the BLE SDK's NoopBluetoothGattCallback: a GATT callback that ignores every event.
package com.aliyun.iot.ble;

import android.bluetooth.BluetoothGattCallback;

public class NoopBluetoothGattCallback extends BluetoothGattCallback {
}
