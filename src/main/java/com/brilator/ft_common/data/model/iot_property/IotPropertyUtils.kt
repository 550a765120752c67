@file:JvmName("IotPropertyKt")

package com.brilator.ft_common.data.model.iot_property

/**
 * Null and empty both give null. The list is new, but its elements are shared.
 */
fun <M: Any> lv1Copy(oldList: List<M>?): List<M>? {
    if (oldList.isNullOrEmpty()) {
        return null
    }
    return oldList.map { it}
}

fun <M: Any> lv2Copy(oldList: List<List<M>>?): List<List<M>>? {
    if (oldList.isNullOrEmpty()) {
        return null
    }
    // each inner list is copied as is, an empty inner list stays an empty list
    return oldList.map { inner -> inner.map { it } }
}
