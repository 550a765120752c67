/*
 * No-argument callback that makes the pairing activity begin its pairing step.
 */
package com.brilator.ft_pair_machine.activity

class BlePairingConnectSuccessAction(private val activity: BlePairingActivity) : Function0<Unit> {

    override fun invoke() {
        activity.startPairing()
    }
}
