/*
 * Holds a Long time and a nullable list of strings as value.
 */
package com.brilator.neakasa.data.model.iot_property

data class DevMapSend(
    val time: Long,
    val `value`: List<String>?
)
