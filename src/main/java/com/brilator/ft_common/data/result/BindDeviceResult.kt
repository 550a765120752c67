package com.brilator.ft_common.data.result

/**
 * 绑定设备
 */
data class BindDeviceResult(
    val iotId : String,
    val categoryKey : String
)
