/*
 * Serializable alarm settings held as integer codes; next_time may be null and type defaults to 0.
 */
package com.brilator.ft_common.data.model.cat

import java.io.Serializable

data class CleanAlarmDTO(
    var status: Int,
    var cycle: Int,
    var unit: Int,
    var notice_time: Int,
    var next_time: Int?,
    var type: Int = 0
) : Serializable
