/*
 * Invokable callback that switches the pairing activity to its error fragment.
 */
package com.brilator.neakasa.activity.pair_device

internal class ConnectFailShowError(private val activity: BlePairingActivity): () -> Unit{
    override fun invoke(){
        activity.showErrorFragment()
    }
}
