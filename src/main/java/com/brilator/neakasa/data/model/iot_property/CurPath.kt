/*
 * Holds a Long time and a nullable list of strings as value.
 */
package com.brilator.neakasa.data.model.iot_property

data class CurPath (
    val time: Long,
    val `value`: List<String>?
)
