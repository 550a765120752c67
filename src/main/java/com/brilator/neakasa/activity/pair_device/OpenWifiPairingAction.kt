/*
 * Invokable callback that leaves Bluetooth pairing for Wi-Fi pairing and passes the entered
 * network name and password along.
 */
package com.brilator.neakasa.activity.pair_device

import android.content.Intent

import com.brilator.neakasa.data.global.GlobalData

internal class OpenWifiPairingAction(private val activity: BlePairingActivity): () -> Unit {
    override fun invoke(){
        val intent = Intent(activity, WifiPairingActivity::class.java)
        // Clears the global Bluetooth flag before the next activity starts.
        GlobalData.Companion.get().bluetoothConfig = false
        intent.putExtra("WIFI_SSID_FIELD", activity.wifiSSID)
        intent.putExtra("WIFI_PASS_FIELD", activity.wifiPass)
        activity.startActivity(intent)
        activity.finish()
    }
}
