/*
 * Shows the activity's error fragment, passing true, when invoked.
 */
package com.brilator.ft_pair_machine.activity

internal class PreCheckErrorAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.showErrorFragment(true)
    }
}
