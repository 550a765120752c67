package com.brilator.neakasa.data.model.iot_property

/**
 * Links a map id to nullable lists of AutoAreaValue and SweepArea entries.
 */
data class AreaInfoProperty(
    var autoAreaValue: List<AutoAreaValue>?,
    var mapId: Int,
    var value: List<SweepArea>?

)
