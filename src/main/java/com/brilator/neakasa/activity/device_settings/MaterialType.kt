/*
 * Maps numeric ids to material kinds; fromInt throws on an unknown id.
 */
package com.brilator.neakasa.activity.device_settings

enum class MaterialType(val id: Int) {
    FilterWeb(0),
    MainBrush(1),
    SideBrush(2);


    companion object {
        fun fromInt(value: Int) = MaterialType.values().first { it.id == value }
    }
}
