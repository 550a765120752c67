/*
 * No-argument callback that tells the pairing activity to start scanning.
 */
package com.brilator.ft_pair_machine.activity

class BlePairingStartScanAction(private val activity: BlePairingActivity): Function0<Unit>{
    override fun invoke() {
        activity.startScan()
    }
}
