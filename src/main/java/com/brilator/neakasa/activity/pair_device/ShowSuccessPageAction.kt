/*
 * Hides the connect page and shows the success page of the pairing layout.
 */
package com.brilator.neakasa.activity.pair_device

import android.view.View

class ShowSuccessPageAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {

    override fun invoke() {
        activity.binding.connectPage.visibility = View.GONE
        activity.binding.successPage.visibility = View.VISIBLE
    }

}
