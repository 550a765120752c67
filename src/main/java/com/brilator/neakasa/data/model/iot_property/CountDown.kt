/*
 * Pairs a Long time with a nullable Value, which declares no members.
 */
package com.brilator.neakasa.data.model.iot_property

data class CountDown(
    val time: Long,
    val value: Value?
) {
    class Value
}
