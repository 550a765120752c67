package com.brilator.ft_common.data.model.iot_property

/**
 * 楼层对象
 * area: 区域
 * autoAreaValue:指定的点
 * base64_len:压缩后的长度
 * chargeHandlePos:充电座位置
 * chargeHandlePhi:充电座偏转角
 * chargeHandleState:充电座状态
 * curState:扫地机状态
 * end:扫地机坐标
 * height:地图长度
 * isError:错误
 * map:压缩后的地图字符串
 * mapID:地图id
 * mop:是否拖地
 * posArray:点集合
 * sn:楼层id（时间戳）
 * start:起点
 * sweep:清扫
 * width:地图的宽度
 * x_min:最小x坐标值
 * y_min:最小y坐标值
 */
data class MultiFloorMapData(
        val LidarHW: Int,
        val LidarSW: Int,
        val area: List<SweepArea>?,
        val autoAreaValue: List<AutoAreaValue>?,
        val base64_len: Int,
        val chargeHandleState: String,
        val chargeHandlePos: List<Int>?,
        val chargeHandlePhi: Int?,
        val cleanMode: Int,
        val cleanTime: Int,
        val curState: Int,
        val end: Int,
        val events: String,
        val height: Int,
        val isDoneNormal: Int,
        val isError: Int,
        val lz4_len: Int,
        val mac: String,
        val map: String?,
        val mapID: Int,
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
