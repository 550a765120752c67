/*
 * Copies a SweepArea list by calling clone on each element; null stays null, empty stays empty.
 */
@file:JvmName("MapBeanKt")

package com.brilator.ft_common.data.model.iot_property

fun deepCloneSweepArea(
    area: List<SweepArea>?
): List<SweepArea>? {
    area ?: return null
    if (area.isEmpty()) {
        return emptyList()
    }
    return area.map { it.clone() }
}
