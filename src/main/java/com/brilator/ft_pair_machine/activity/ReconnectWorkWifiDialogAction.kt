/*
 * Builds a dialog that asks the user to join the network by hand, and its positive button opens
 * the system Wi-Fi settings. The dialog is built with auto-dismiss turned on. It is stored on the
 * activity before it is shown, so other activity code can reach it.
 */
package com.brilator.ft_pair_machine.activity

import android.content.Intent
import android.provider.Settings
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_resources.R

/**
 * 热点配网，连接失败时提示用户前往WiFi设置手动连接
 */
internal class ReconnectWorkWifiDialogAction(private val activity: WifiPairingActivity) :
	() -> Unit {
	override fun invoke() {
		activity.reconnectWorkWifiDialog = ToastDialog.Builder(activity)
			.setTitle(R.string.phone_connecting_network)
			.setMessage(R.string.connect_to_device_hotspot_alert)
			.setPositiveButton(R.string.go_to_settings) {
				activity.startActivity(
					Intent(
						Settings.ACTION_WIFI_SETTINGS
					)
				)
			}
			.setAutoDismiss(true).create()
		activity.reconnectWorkWifiDialog?.show()
	}
}
