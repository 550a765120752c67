/*
 * Contract for types that build a new instance of themselves.
 */
package com.brilator.ft_common.data.model.iot_property

/**
 * 可以复制的
 */
interface Cloneable<T> {
    fun clone(): T
}
