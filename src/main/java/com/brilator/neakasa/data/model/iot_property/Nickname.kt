/*
 * Timestamped nickname whose value is mutable and may be null.
 */
package com.brilator.neakasa.data.model.iot_property

data class Nickname(
    val time: Long,
    var value: String?
)
