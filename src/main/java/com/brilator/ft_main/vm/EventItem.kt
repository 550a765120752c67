/*
 * Holds one event as seven immutable values; equality and hashing compare every field.
 */
package com.brilator.ft_main.vm

data class EventItem(
    val batchId: String,
    val eventBody: String,
    val eventCode: String,
    val eventName: String,
    val eventType: String,
    val iotId: String,
    val timestamp: Long
)
