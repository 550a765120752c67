/*
 * Plain data holder for one map: grid width and height, resolution, x_min and y_min, charge-handle
 * fields, sweep areas and the map string.
 */
package com.brilator.neakasa.data.model.iot_property

/**
 * Only area, base64_len, lz4_len and map are var, so they can be reassigned after construction.
 */
data class MapData(
    val PathSize: Int,
    val SN: String?,
    var area: List<SweepArea>?,
    val autoAreaId: Int,
    var base64_len: Int,
    val chargeHandlePhi: Int,
    val chargeHandlePos: List<Int>?,
    val chargeHandleState: String?,
    val height: Int,
    var lz4_len: Int,
    var map: String,
    val mapId: Int?,
    val pathId: Int,
    val resolution: Float,
    val ver: Int,
    val width: Int,
    val x_min: Float,
    val y_min: Float
)
