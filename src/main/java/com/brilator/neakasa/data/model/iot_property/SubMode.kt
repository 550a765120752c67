/*
 * Pairs a Long time with an Int value; both are immutable.
 */
package com.brilator.neakasa.data.model.iot_property

data class SubMode(
    val time: Long,
    val value: Int
)
