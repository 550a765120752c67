/*
 * Switches to the success view by hiding the connect page and showing the success page.
 */
package com.brilator.ft_pair_machine.activity

import android.view.View

internal class TuyaShowSuccessPageAction(private val activity: TuyaWifiPairingActivity) : () -> Unit {
    override fun invoke() {
        with(activity) {
            binding.connectPage.visibility = View.GONE
            binding.successPage.visibility = View.VISIBLE
        }
    }
}
