/*
 * Immutable record of one event; being a data class, it gets field-wise equals, hashCode and copy.
 */
package com.brilator.ft_sweep_robot.vm

data class EventItem(
    val batchId: String,
    val eventBody: String,
    val eventCode: String,
    val eventName: String,
    val eventType: String,
    val iotId: String,
    val timestamp: Long
)
