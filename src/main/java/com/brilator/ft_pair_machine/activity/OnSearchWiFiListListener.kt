/*
 * Callback interface whose single method receives a search result as a nullable, untyped value.
 */
package com.brilator.ft_pair_machine.activity

interface OnSearchWiFiListListener {
    fun onSearch(list: Any?)
}
