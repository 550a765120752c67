/*
 * Invokable callback that starts another scan through the pairing activity.
 */
package com.brilator.neakasa.activity.pair_device

internal class ScanFinishedRestartScan(private val activity: BlePairingActivity) : () -> Unit {
    override fun invoke() {
        activity.startScan()
    }
}
