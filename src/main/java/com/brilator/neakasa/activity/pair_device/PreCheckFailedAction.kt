/*
 * Action that only shows the WifiPairingActivity's error screen, passing true.
 */
package com.brilator.neakasa.activity.pair_device

class PreCheckFailedAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showErrorFragment(true)
    }

}
