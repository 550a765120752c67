/*
 * No-argument callback that shows the pairing activity's error fragment when invoked.
 */
package com.brilator.ft_pair_machine.activity

class BlePairingConnectFailAction(private val activity: BlePairingActivity) : Function0<Unit> {

    override fun invoke() {
        activity.showErrorFragment()
    }
}
