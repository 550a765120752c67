/*
 * Pairs a timestamp with an optional string list; clone builds a new instance, while copy
 * overwrites this one from another.
 */
package com.brilator.ft_common.data.model.iot_property

data class StringListValue(
        var time: Long,
        var value: List<String>?
) : Cloneable<StringListValue>, Copy<StringListValue> {
    override fun clone(): StringListValue {
        return StringListValue(
                time,
                value.run {
                    // run hands the list, possibly null, to lv1Copy, whose result becomes the new
                    // value.
                    lv1Copy(this)
                }
        )
    }

    override fun copy(t: StringListValue) {
        time = t.time
        // value is reassigned here even when it is currently null.
        value = t.value.run {
            lv1Copy(this)
        }
    }
}
