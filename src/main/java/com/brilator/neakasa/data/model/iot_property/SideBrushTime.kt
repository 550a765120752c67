package com.brilator.neakasa.data.model.iot_property

/**
 * 副边刷时间
 */
data class SideBrushTime(
    val time: Long,
    val value: Int
)
