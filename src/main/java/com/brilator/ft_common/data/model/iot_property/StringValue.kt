/*
 * Pairs a timestamp with an optional string; clone makes a new instance, copy overwrites both
 * fields from another.
 */
package com.brilator.ft_common.data.model.iot_property

data class StringValue(
        var time: Long,
        var value: String?
) : Cloneable<StringValue>, Copy<StringValue> {
    override fun clone(): StringValue {
        return StringValue(time, value)
    }

    override fun copy(t: StringValue) {
        time = t.time
        value = t.value
    }
}
