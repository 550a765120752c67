/*
 * Lists the purifier's data-point names, and each constant keeps its key string in raw.
 */
package com.brilator.ft_air_purifier.activity

enum class DpName(val raw:String) {
    Switch("switch"),
    PM25("pm25"),               // 设备检测的PM2.5粉尘的PM2.5数值
    Mode("mode"),               // 模式
    FilterLife("filter_life"),  // 滤芯寿命
    Anion("anion"),
    ChildLock("child_lock"),
    Light("light"),
    FilterReset("filter_reset"),// 重置/app重置
    CountdownSet("countdown_set")
}
