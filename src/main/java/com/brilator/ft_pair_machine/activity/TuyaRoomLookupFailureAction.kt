/*
 * Zero-argument function object that, when invoked, shows the activity's error fragment with the
 * argument true.
 */
package com.brilator.ft_pair_machine.activity

internal class TuyaRoomLookupFailureAction(
    private val activity: TuyaWifiPairingActivity
) : () -> Unit {
    override fun invoke() {
        activity.showErrorFragment(true)
    }
}
