/*
 * No-argument callback that switches the pairing activity to its error fragment.
 */
package com.brilator.ft_pair_machine.activity

class BlePairingBindTokenErrorAction(private val activity: BlePairingActivity) : Function0<Unit> {

    override fun invoke() {
        activity.showErrorFragment()
    }

}
