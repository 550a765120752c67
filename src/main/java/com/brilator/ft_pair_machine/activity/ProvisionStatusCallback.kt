/*
 * Handles BLE GATT connection events during pairing. A failed connection clears the
 * hotspot-connected flag and shows the error fragment after 500 ms. A success appends a line to
 * the shared pair-step log, and start and disconnect events do nothing.
 */
package com.brilator.ft_pair_machine.activity

import android.bluetooth.BluetoothGatt
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.util.fastble.callback.BleGattCallback
import com.brilator.ft_common.util.fastble.data.BleDevice
import com.brilator.ft_common.util.fastble.exception.BleException

class ProvisionStatusCallback(private val activity: AliBlePairingActivity) : BleGattCallback() {
    override fun onStartConnect() {}

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        activity.isHotspotConnect = false
        // With a null handler, the error fragment is never shown.
        activity.handler?.runOnUiDelay({
            activity.showErrorFragment(false)
        }, 500)
    }

    override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        GlobalData.get().pairStepError
            .append("蓝牙配网第一步，蓝牙连接成功")
            .appendLine()
    }

    override fun onDisConnected(
        isActiveDisConnected: Boolean,
        device: BleDevice?,
        gatt: BluetoothGatt?,
        status: Int
    ) {
    }
}
