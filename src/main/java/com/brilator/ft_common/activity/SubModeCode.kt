package com.brilator.ft_common.activity

/**
 * Raw values run 0 to 6 and equal the ordinals. Match on rawValue regardless.
 */
enum class SubModeCode(var rawValue: Int) {
    None(0),
    // 地图清扫
    MapClean(1),
    // 区域清扫
    ZoneClean(2),
    // 点清扫（自定义清扫）
    CurPointClean(3),
    // 导航
    PointClean(4),
    // 智能地图清扫
    SmartMapClean(5),
    // 智能划区清扫
    SmartRoomClean(6)
}
