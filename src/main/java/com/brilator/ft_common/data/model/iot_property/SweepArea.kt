/*
 * Mutable sweep-area record that can produce a separate copy of itself or overwrite its own fields
 * from another instance; both paths pass the vertex list through lv2Copy instead of assigning it
 * directly.
 */
package com.brilator.ft_common.data.model.iot_property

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
) : Cloneable<SweepArea>, Copy<SweepArea> {

    override fun clone() =
        SweepArea(active, forbidType, id, mode, name, tag, appModel, lv2Copy(vertexs))

    /**
     * 将[data]拷贝到自身上
     */
    override fun copy(data: SweepArea) {
        active = data.active
        forbidType = data.forbidType
        id = data.id
        mode = data.mode
        name = data.name
        tag = data.tag
        appModel = data.appModel
        vertexs = lv2Copy(data.vertexs)
    }
}
