/*
 * Serializable do-not-disturb settings that default to inactive, with both times 0 and no repeat
 * list.
 */
package com.brilator.ft_common.data.model.cat

import java.io.Serializable

data class DoNotDisturbDTO(
    var isActive: Boolean = false,
    var startTime: Int = 0,
    var endTime: Int = 0,
    var repeatList: MutableList<Int>? = null
) : Serializable
