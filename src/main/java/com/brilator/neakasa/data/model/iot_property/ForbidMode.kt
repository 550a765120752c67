/*
 * Both time and value are var, so instances can change after construction.
 */
package com.brilator.neakasa.data.model.iot_property

data class ForbidMode(
    var time: Long,
    var value: Int
)
