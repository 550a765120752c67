/*
 * Holds an integer value and a timestamp, both of which can be reassigned.
 */
package com.brilator.neakasa.data.model.iot_property

data class WorkMode(
    var time: Long, var value: Int
)
