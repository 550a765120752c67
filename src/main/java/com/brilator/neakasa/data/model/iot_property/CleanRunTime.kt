/*
 * Pairs a Long time with a required Int value; neither can change.
 */
package com.brilator.neakasa.data.model.iot_property

data class CleanRunTime(
    val time: Long,
    val value: Int
)
