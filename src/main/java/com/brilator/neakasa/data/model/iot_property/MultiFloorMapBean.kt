/*
 * Pairs a nullable MultiFloorMapData with a nullable Int infoType.
 */
package com.brilator.neakasa.data.model.iot_property

data class MultiFloorMapBean(
    val data: MultiFloorMapData?,
    val infoType: Int?
)
