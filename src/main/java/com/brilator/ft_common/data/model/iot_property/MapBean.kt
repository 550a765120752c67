/*
 * Pairs a nullable MapData with a nullable Int infoType, without copy support.
 */
package com.brilator.ft_common.data.model.iot_property

data class MapBean(
    val data: MapData?,
    val infoType: Int?
)
