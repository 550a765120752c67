/*
 * Contract for overwriting this object's fields in place from another.
 */
package com.brilator.ft_common.data.model.iot_property

/**
 * 复制属性
 */
interface Copy<T> {
    fun copy(a: T)
}
