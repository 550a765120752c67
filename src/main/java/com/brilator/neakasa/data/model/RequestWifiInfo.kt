/*
 * Wraps one private boolean, Info, and compares instances by that value.
 */
package com.brilator.neakasa.data.model

data class RequestWifiInfo(private val Info: Boolean)
