/*
 * Callback that receives an untyped Wi-Fi identifier, which may be null.
 */
package com.brilator.neakasa.activity.pair_device

fun interface OnSearchWiFiListListener {
    fun onSearch(wifiId: Any?)
}
