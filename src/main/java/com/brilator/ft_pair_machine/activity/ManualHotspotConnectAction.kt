/*
 * Run on the UI thread after automatic joining fails, it logs the start of manual hotspot
 * connection and shows the hotspot screen.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData

/**
 * 手动连接热点等待配网
 */
internal class ManualHotspotConnectAction(private val activity: WifiPairingActivity) :
	() -> Unit {
	override fun invoke() {
		GlobalData.get().pairStepError.append("热点配网第一步，开始手动连接热点...")
			.append('\n')
		activity.showHotspotFragment()
	}
}
