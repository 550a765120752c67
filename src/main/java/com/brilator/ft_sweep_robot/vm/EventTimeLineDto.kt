/*
 * Pairs a nullable list of EventItem with a nullable timestamp, so callers must null-check both.
 */
package com.brilator.ft_sweep_robot.vm

data class EventTimeLineDto(
    val items: List<EventItem>?,
    val timestamp: Long?
)
