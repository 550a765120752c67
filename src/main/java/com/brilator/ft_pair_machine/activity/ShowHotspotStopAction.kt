/*
 * Stops the SDK's add-device flow when invoked, but only while the activity reports that pairing
 * is in progress.
 */
package com.brilator.ft_pair_machine.activity

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz

internal class ShowHotspotStopAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {
    override fun invoke() {
        if (activity.isPairing) {
            AddDeviceBiz.getInstance().stopAddDevice()
        }
    }
}
