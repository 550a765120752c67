package com.brilator.neakasa.data.model.iot_property

/**
 * 扫地区域
 */
data class SweepArea(
    var active: String?,
    var forbidType: String?,
    var id: Int,
    var mode: String?,
    var name: String?,
    var tag: String?,
    var appModel: String?,
    var vertexs: List<List<Int>>?
)
