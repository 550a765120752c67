/*
 * Holds one string value together with its Long timestamp.
 */
package com.brilator.neakasa.data.model.iot_property

data class WifiIp(
    val time: Long,
    val value: String
)
