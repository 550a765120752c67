/*
 * Swaps the pairing screen for the success screen by hiding connectPage and showing successPage.
 */
package com.brilator.ft_pair_machine.activity

import android.view.View

internal class ShowSuccessPageAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.binding.connectPage.visibility = View.GONE
        activity.binding.successPage.visibility = View.VISIBLE
    }
}
