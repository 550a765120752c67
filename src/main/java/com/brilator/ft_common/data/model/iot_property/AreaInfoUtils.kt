/*
 * Copies an area list by cloning each AutoAreaValue; null stays null, empty stays empty.
 */
@file:JvmName("AreaInfoKt")

package com.brilator.ft_common.data.model.iot_property

fun copyAreaInfoProperty(
    autoAreaValue: List<AutoAreaValue>?
): List<AutoAreaValue>? {
    autoAreaValue ?: return null
    if (autoAreaValue.isEmpty()) {
        return emptyList()
    }
    return autoAreaValue.map { it.clone() }
}
