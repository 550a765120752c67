/*
 * Holds a nullable list of nested Map entries; inside this class, Map means the nested type, not
 * kotlin.collections.Map.
 */
package com.brilator.neakasa.data.model.iot_property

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
