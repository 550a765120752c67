/*
 * Hides the connect page and shows the success page in its place.
 */
package com.brilator.ft_pair_machine.activity

import android.view.View

internal class AliBlePairingShowSuccessAction(
    private val activity: AliBlePairingActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.connectPage.visibility = View.GONE
        activity.binding.successPage.visibility = View.VISIBLE
    }
}
