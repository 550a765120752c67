/*
 * Shows the error fragment, passing true, on every call.
 */
package com.brilator.ft_pair_machine.activity

class AliBlePairingPreCheckErrorAction(
    private val activity: AliBlePairingActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.showErrorFragment(true)
    }
}
