/*
 * Starts a device scan through the activity's scanDeviceList on each call.
 */
package com.brilator.ft_pair_machine.activity

class AliBlePairingScanDevicesAction(
    private val activity: AliBlePairingActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.scanDeviceList()
    }
}
