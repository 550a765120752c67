/*
 * Action that only asks the pairing activity to scan its device list.
 */
package com.brilator.neakasa.activity.pair_device

class ScanDeviceListAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {

    override fun invoke() {
        activity.scanDeviceList()
    }

}
