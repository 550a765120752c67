/*
 * Pairs a Long time with a nullable Value, which is an empty nested class.
 */
package com.brilator.neakasa.data.model.iot_property

data class CountDownList(
    val time: Long,
    val value: Value?
) {
    class Value
}
