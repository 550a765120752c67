/*
 * Invokable callback that hides the connection page and shows the success page in the pairing
 * activity.
 */
package com.brilator.neakasa.activity.pair_device

import android.view.View

internal class ShowSuccessPage(private val activity: BlePairingActivity): () -> Unit {
    override fun invoke(){
        activity.binding.connectPage.visibility = View.GONE
        activity.binding.successPage.visibility = View.VISIBLE
    }
}
