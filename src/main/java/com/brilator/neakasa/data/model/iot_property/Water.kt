/*
 * Pairs a Long time with an Int value; only value is var, so it can be changed.
 */
package com.brilator.neakasa.data.model.iot_property

data class Water(
    val time: Long,
    var value: Int
)
