/*
 * Holds one map record as mutable fields (grid width and height, origin, resolution, sweep areas,
 * charge handle data and the map string), and offers two ways to duplicate it: clone builds a new
 * instance, while copy overwrites an existing one in place.
 */
package com.brilator.ft_common.data.model.iot_property

data class MapData(
    var PathSize: Int,
    var SN: String?,
    var area: List<SweepArea>?,
    var autoAreaId: Int,
    var base64_len: Int,
    var chargeHandlePhi: Int,
    var chargeHandlePos: List<Int>?,
    var chargeHandleState: String?,
    var height: Int,
    var lz4_len: Int,
    var map: String,
    var mapId: Int?,
    var pathId: Int?,
    var resolution: Float,
    var ver: Int,
    var width: Int,
    var x_min: Float,
    var y_min: Float
) : Cloneable<MapData>, Copy<MapData> {
    /**
     * Returns a new MapData built from this one, passing only area and chargeHandlePos through
     * helper functions; every other field is handed over as is.
     */
    override fun clone() = MapData(
        PathSize, SN, deepCloneSweepArea(area),
        autoAreaId,
        base64_len, chargeHandlePhi, lv1Copy(chargeHandlePos),
        chargeHandleState, height, lz4_len, map, mapId, pathId,
        resolution, ver, width, x_min, y_min
    )

    /**
     * Mutates this instance so that all 18 fields take a's values, using the same helpers as clone
     * for the two list fields, so existing references see the change.
     */
    override fun copy(a: MapData) {
        PathSize = a.PathSize
        SN = a.SN
        area = deepCloneSweepArea(a.area)
        autoAreaId              = a.autoAreaId
        base64_len              = a.base64_len
        chargeHandlePhi      = a.chargeHandlePhi
        chargeHandlePos      = lv1Copy(a.chargeHandlePos)
        chargeHandleState       = a.chargeHandleState
        height                  = a.height
        lz4_len                 = a.lz4_len
        map                     = a.map
        mapId                   = a.mapId
        pathId                  = a.pathId
        resolution           = a.resolution
        ver                     = a.ver
        width = a.width
        x_min                = a.x_min
        y_min                = a.y_min
    }
}
