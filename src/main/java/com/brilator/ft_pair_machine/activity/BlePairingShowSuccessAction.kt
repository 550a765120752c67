/*
 * Switches the pairing screen from the connect page to the success page by hiding one view and
 * showing the other.
 */
package com.brilator.ft_pair_machine.activity

import android.view.View

class BlePairingShowSuccessAction(private val activity: BlePairingActivity) : Function0<Unit> {

    override fun invoke() {
        activity.binding.connectPage.visibility = View.GONE
        activity.binding.successPage.visibility = View.VISIBLE
    }
}
