/*
 * Handles the result of automatically joining the device hotspot. Success does nothing. Failure
 * clears the hotspot flag, logs a step-one failure note and switches to manual hotspot connection
 * on the UI thread.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.util.wifiutils.wifiConnect.ConnectionErrorCode
import com.brilator.ft_common.util.wifiutils.wifiConnect.ConnectionSuccessListener

/**
 * 热点配网自动连接WiFi热点监听
 */
internal class HotspotAutoConnectListener(private val activity: WifiPairingActivity) :
	ConnectionSuccessListener {
	override fun success() {}
	override fun failed(errorCode: ConnectionErrorCode) {
		activity.isHotspotConnect = false
		GlobalData.get().pairStepError.append("热点配网第一步，自动连接WiFi热点失败").append('\n')
		activity.handler?.runOnUi(ManualHotspotConnectAction(activity))
	}
}
