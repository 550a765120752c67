/*
 * Timestamped list of arbitrary values; clone and copy use lv1Copy, so a null or empty list comes
 * out null.
 */
package com.brilator.ft_common.data.model.iot_property

data class AnyListValue(
    var time: Long,
    var value: List<Any>?
) : Cloneable<AnyListValue>, Copy<AnyListValue> {
    override fun clone(): AnyListValue {
        return AnyListValue(
            time,
            lv1Copy(value)
        )
    }

    override fun copy(a: AnyListValue) {
        time = a.time
        value = lv1Copy(a.value)
    }
}
