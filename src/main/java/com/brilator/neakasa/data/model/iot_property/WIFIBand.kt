package com.brilator.neakasa.data.model.iot_property

/**
 * wifi频段
 */
data class WIFIBand(
    val time: Long,
    val value: String
)
