/*
 * Invokable callback that asks the pairing activity to begin pairing.
 */
package com.brilator.neakasa.activity.pair_device

internal class ConnectSuccessStartPairing(private val activity: BlePairingActivity): () -> Unit {
    override fun invoke(){
        activity.startPairing()
    }
}
