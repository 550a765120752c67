/*
 * Timestamped Int list; clone and copy build a new list of the same elements, but an empty list
 * becomes null.
 */
package com.brilator.ft_common.data.model.iot_property

data class IntListValue(
    var time: Long,
    var value: List<Int>?
) : Cloneable<IntListValue>, Copy<IntListValue> {
    override fun clone(): IntListValue {
        return IntListValue(
            time,
            lv1Copy(value)
        )
    }

    override fun copy(a: IntListValue) {
        time = a.time
        value = lv1Copy(a.value)
    }
}
