/*
 * Groups EventItem entries with a timestamp; either may be null, so readers must check both.
 */
package com.brilator.ft_main.vm

data class EventTimeLineDto(
    val items: List<EventItem>?,
    val timestamp: Long?
)
