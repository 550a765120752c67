/*
 * Reacts to reconnecting the phone's working Wi-Fi during hotspot pairing. Success does nothing,
 * and failure posts a dialog on the UI thread that sends the user to Wi-Fi settings.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.util.wifiutils.wifiConnect.ConnectionErrorCode
import com.brilator.ft_common.util.wifiutils.wifiConnect.ConnectionSuccessListener

/**
 * 热点配网重连工作wifi监听
 */
internal class HotspotReconnectListener(private val activity: WifiPairingActivity) :
	ConnectionSuccessListener {
	override fun success() {}
	override fun failed(errorCode: ConnectionErrorCode) {
		activity.handler?.runOnUi(ReconnectWorkWifiDialogAction(activity))
	}
}
