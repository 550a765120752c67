/*
 * Holds one floor-map state record: grid width and height, resolution and x_min/y_min origin, the
 * map string with its base64_len and lz4_len length fields, sweep areas, position arrays, charge
 * handle data and cleaning status codes.
 */
package com.brilator.neakasa.data.model.iot_property

/**
 * Only area, autoAreaValue, chargeHandlePos, chargeHandlePhi, map, posArray, sn, start, sweep and
 * sweepOnly are nullable; every other field must be present.
 */
data class MultiFloorMapData(
    val LidarHW: Int,
    val LidarSW: Int,
    val area: List<SweepArea>?,
    val autoAreaValue: List<AutoAreaValue>?,//自动清洁区域
    val base64_len: Int,
    val chargeHandleState: String,
    val chargeHandlePos: List<Int>?,
    val chargeHandlePhi: Int?,
    val cleanMode: Int,//清洁方式；0为清扫，1为拖地，2为清扫+拖地
    val cleanTime: Int,
    val curState: Int,//当前状态
    val end: Int,
    val events: String,
    val height: Int,
    val isDoneNormal: Int,//是否完成清洁（0为中断，1为正常完成）
    val isError: Int,//是否处于错误状态（0代表正常，非0代表错误）
    val lz4_len: Int,
    val mac: String,
    val map: String?,
    val mapID: Int,//地图id
    val mop: Int,
    val posArray: List<List<Int>>?,
    val resolution: Float,
    val sn: String?,
    val start: Int?,
    val sweep: Int?,
    val sweepOnly: Int?,
    val width: Int,
    val x_min: Float,
    val y_min: Float
)
