/*
 * Wraps a nullable list of the nested Map type, not Kotlin's Map, each entry holding mapId,
 * record, tag and usage figures.
 */
package com.brilator.ft_common.data.model.iot_property

data class MultiFloorInfo(
    val maps: List<Map>?
) {
    data class Map(
        val mapId: Int,
        val record: String,
        val tag: String,
        val updateTime: Int,
        val usageCounter: Int,
        val usageTime: Int
    )
}
