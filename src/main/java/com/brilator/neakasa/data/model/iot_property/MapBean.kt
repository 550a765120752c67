/*
 * Wraps a nullable MapData payload with a nullable Int infoType; neither field is required.
 */
package com.brilator.neakasa.data.model.iot_property

data class MapBean(
    val data: MapData?,
    val infoType: Int?
)
