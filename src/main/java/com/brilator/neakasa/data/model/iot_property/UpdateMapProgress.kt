/*
 * Holds a Long time with map update progress stored as a String, not a number.
 */
package com.brilator.neakasa.data.model.iot_property

data class UpdateMapProgress(
    val time: Long,
    val value: String
)
