/*
 * Holds a time and an Int value, both mutable vars.
 */
package com.brilator.neakasa.data.model.iot_property

data class Mop(
    var time: Long,
    var value: Int
)
