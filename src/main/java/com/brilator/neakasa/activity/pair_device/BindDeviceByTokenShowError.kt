/*
 * Function object that shows the pairing activity's error fragment when invoked.
 */
package com.brilator.neakasa.activity.pair_device

internal class BindDeviceByTokenShowError(private val activity: BlePairingActivity): () -> Unit{
    override fun invoke(){
        activity.showErrorFragment()
    }
}
