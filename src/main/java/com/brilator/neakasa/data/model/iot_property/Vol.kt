/*
 * Pairs a Long time with an Int value; both are read-only after construction.
 */
package com.brilator.neakasa.data.model.iot_property

data class Vol(
    val time: Long,
    val value: Int
)
