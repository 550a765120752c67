/*
 * Groups AppointmentTask entries with two time zone integers and an optional, changeable
 * timestamp.
 */
package com.brilator.ft_common.data.model

data class TimeTacticsBean(
    val timeZone: Int,
    val timeZoneSec: Int,
    var timestamp: Long?,
    val value: List<AppointmentTask>

)
