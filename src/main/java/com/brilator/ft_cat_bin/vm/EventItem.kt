/*
 * Holds one device event record, as listed in EventTimeLineDto items.
 */
package com.brilator.ft_cat_bin.vm

data class EventItem(
    val batchId: String,
    val eventBody: String,
    val eventCode: String,
    val eventName: String,
    val eventType: String,
    val iotId: String,
    val timestamp: Long
)
