/*
 * Lists the selectable control modes; NONE means no special mode.
 */
package com.brilator.neakasa.activity.home

//选择控制模式
enum class CleanMode {
    NONE,           //无特殊
    MapClean,
    SplitAreaClean,
    ZoneClean,
    PointClean,
    CurPointClean
}
