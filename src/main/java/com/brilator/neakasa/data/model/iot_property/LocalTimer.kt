/*
 * Holds a Long time and a nullable list whose elements are untyped Any.
 */
package com.brilator.neakasa.data.model.iot_property

data class LocalTimer(
    val time: Long,
    val `value`: List<Any>?
)
