/*
 * Adds a progress line to the shared pairStepError log, then shows the hotspot fragment so the
 * user can connect to the hotspot manually.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData

internal class ProvisionFailedAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {
    override fun invoke() {
        val errorMessage = StringBuilder()
        errorMessage.append("热点配网第一步，开始手动连接热点...")
        errorMessage.append('\n')
        GlobalData.get().pairStepError.append(errorMessage)
        activity.showHotspotFragment()
    }
}
