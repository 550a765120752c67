/*
 * Pairs a changeable Long time with a nullable list of string values.
 */
package com.brilator.neakasa.data.model.iot_property

data class AreaInfoArray(
    var time: Long,
    var value: List<String>?

)
