/*
 * No-argument callback that restarts scanning on the pairing activity when invoked.
 */
package com.brilator.ft_pair_machine.activity

class BlePairingScanFinishedAction(private val activity: BlePairingActivity) : Function0<Unit> {
    override fun invoke() {
        activity.startScan()
    }
}
