/*
 * Holds a list of EventItem records with a timestamp, both nullable.
 */
package com.brilator.ft_cat_bin.vm

data class EventTimeLineDto(
    val items: List<EventItem>?,
    val timestamp: Long?
)
