/*
 * Pairs a Long time with a non-null String value, with data-class equality.
 */
package com.brilator.neakasa.data.model.iot_property

data class MACAddress(
    val time: Long,
    val value: String
)
