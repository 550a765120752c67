package com.brilator.neakasa.data.model.iot_property

//累计运行时间（不包括自动回驱）
data class RunTimes(
    val time: Long,
    val value: Int
)
