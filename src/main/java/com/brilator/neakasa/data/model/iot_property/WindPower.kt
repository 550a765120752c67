/*
 * Holds an integer value that can be reassigned, with a fixed timestamp.
 */
package com.brilator.neakasa.data.model.iot_property

data class WindPower(
    val time: Long,
    var value: Int
)
