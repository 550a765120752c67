package com.brilator.neakasa.data.model.iot_property

/**
 *时间策略
 */
data class TimeTactics(
    val time: Long,
    val value: String
)
