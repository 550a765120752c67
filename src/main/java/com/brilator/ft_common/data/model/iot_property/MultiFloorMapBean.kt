/*
 * Pairs a nullable MultiFloorMapData payload with a nullable infoType code.
 */
package com.brilator.ft_common.data.model.iot_property

data class MultiFloorMapBean(
    val data: MultiFloorMapData?,
    val infoType: Int?
)
