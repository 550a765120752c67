/*
 * Zero-argument function object that, when invoked, hands control to the activity's
 * connectDeviceAndWriteDataSuccess.
 */
package com.brilator.ft_pair_machine.activity

internal class StartPairingOnSuccessLambda(
    private val activity: TuyaWifiPairingActivity
) : () -> Unit {
    override fun invoke() {
        activity.connectDeviceAndWriteDataSuccess()
    }
}
