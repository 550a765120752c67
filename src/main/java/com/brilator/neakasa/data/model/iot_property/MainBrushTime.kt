/*
 * Pairs a Long time with a non-null Int value, with data-class equality.
 */
package com.brilator.neakasa.data.model.iot_property

data class MainBrushTime(
    val time: Long,
    val value: Int
)
