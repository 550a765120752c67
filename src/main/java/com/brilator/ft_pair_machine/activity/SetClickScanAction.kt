/*
 * Starts the activity's device-list scan when invoked, for example on a click.
 */
package com.brilator.ft_pair_machine.activity

internal class SetClickScanAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.scanDeviceList()
    }
}
