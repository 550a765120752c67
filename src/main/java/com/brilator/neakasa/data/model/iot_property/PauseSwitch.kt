package com.brilator.neakasa.data.model.iot_property

//是否暂停？
data class PauseSwitch(
    val time: Long,
    val value: Int//1 机器执行暂停操作 0机器从暂停开始执行
)
