package com.brilator.neakasa.data.model.iot_property

/**
 * wifi热点BSSID
 */
data class WIFIAPBSSID(
    val time: Long,
    val value: String
)
