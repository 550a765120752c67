/*
 * Maps integer ids 0 to 2 to consumable types; fromInt throws for any other id.
 */
package com.brilator.ft_robot_settings.settings

enum class MaterialType(val id: Int) {
    FilterWeb(0),       // 滤网
    MainBrush(1),       // 主刷
    SideBrush(2);       // 边刷

    companion object{
        fun fromInt(value: Int) = MaterialType.values().first { it.id == value }
    }
}
