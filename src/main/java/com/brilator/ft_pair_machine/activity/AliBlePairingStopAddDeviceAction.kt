/*
 * Stops adding the device through AddDeviceBiz, but only while the activity reports pairing.
 */
package com.brilator.ft_pair_machine.activity

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz

class AliBlePairingStopAddDeviceAction(
    private val activity: AliBlePairingActivity
) : Function0<Unit> {
    override fun invoke() {
        if (activity.isPairing) {
            AddDeviceBiz.getInstance().stopAddDevice()
        }
    }
}
