package com.brilator.ft_sweep_robot.activity

/**
 * NONE carries no mode; each other value's comment gives its cleaning mode.
 */
enum class CleanMode{
    NONE,
    MapClean,//地图清扫
    SplitAreaClean,//全局清扫
    ZoneClean,//区域清扫
    PointClean//定点清扫
}
