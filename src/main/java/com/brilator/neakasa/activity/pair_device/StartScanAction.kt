/*
 * Invokable callback that starts a scan on the pairing activity.
 */
package com.brilator.neakasa.activity.pair_device

internal class StartScanAction(private val activity: BlePairingActivity): () -> Unit{
    override fun invoke(){
        activity.startScan()
    }
}
