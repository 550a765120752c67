/*
 * Holds a map's auto-planned areas, id and button-drawn sweep areas; clone builds a new instance
 * and copy overwrites this one, rebuilding both lists through helpers that keep null and empty as
 * they are.
 */
package com.brilator.ft_common.data.model.iot_property

data class AreaInfoProperty(
    var autoAreaValue: List<AutoAreaValue>?,    // 自动化规划区域
    var mapId: Int,                             // 地图id

    var value: List<SweepArea>?                 // 按钮划区
) : Cloneable<AreaInfoProperty>, Copy<AreaInfoProperty> {

    override fun clone(): AreaInfoProperty {
        return AreaInfoProperty(
            copyAreaInfoProperty(autoAreaValue),
            mapId,
            deepCloneSweepArea(value)
        )
    }

    override fun copy(a: AreaInfoProperty) {
        autoAreaValue = copyAreaInfoProperty(a.autoAreaValue)
        mapId = a.mapId
        value = deepCloneSweepArea(a.value)
    }
}
