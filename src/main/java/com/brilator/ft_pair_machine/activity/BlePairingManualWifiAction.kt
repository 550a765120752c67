/*
 * Leaves BLE pairing for manual Wi-Fi pairing. It appends a step note, submits the whole shared
 * pairing log as a fault, opens the Wi-Fi pairing screen with the same SSID and password, and then
 * finishes this screen.
 */
package com.brilator.ft_pair_machine.activity

import android.content.Intent
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.util.fault_report.FaultReporter

class BlePairingManualWifiAction(private val activity: BlePairingActivity) : Function0<Unit> {
    override fun invoke() {
        GlobalData.get().pairStepError.append("蓝牙配网结束，点击手动配网")
                .append('\n')
        FaultReporter.get()
                .commitPairingFault(GlobalData.get().pairStepError.toString())

        val intent = Intent(activity, WifiPairingActivity::class.java)
        // Cleared before the launch so the shared state stops marking the flow as Bluetooth
        // pairing.
        GlobalData.get().isBluetoothConfig = false
        intent.putExtra("WIFI_SSID_FIELD", activity.wifiSSID)
        intent.putExtra("WIFI_PASS_FIELD", activity.wifiPass)
        activity.startActivity(intent)

        if (!activity.isFinishing) {
            activity.finishAfterTransition()
        }
    }
}
