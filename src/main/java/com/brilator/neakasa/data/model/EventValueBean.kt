/*
 * Pairs an identifier, a Long time and a type string with a Value.
 */
package com.brilator.neakasa.data.model

data class EventValueBean(
    val identifier: String,
    val time: Long,
    val type: String,
    val value: Value
)
