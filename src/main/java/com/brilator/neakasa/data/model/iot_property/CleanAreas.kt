/*
 * Pairs a Long time with an Int value that may be null.
 */
package com.brilator.neakasa.data.model.iot_property

data class CleanAreas(
    val time: Long,
    val value: Int?
)
