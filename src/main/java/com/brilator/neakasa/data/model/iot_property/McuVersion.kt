/*
 * Pairs a Long time with a nullable string value.
 */
package com.brilator.neakasa.data.model.iot_property

data class McuVersion(
    val time: Long,
    val value: String?
)
