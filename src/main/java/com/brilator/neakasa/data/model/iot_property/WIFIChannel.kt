package com.brilator.neakasa.data.model.iot_property

/**
 * wifi频道
 */
data class WIFIChannel(
    val time: Long,
    val value: Int
)
