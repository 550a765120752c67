/*
 * Timestamped nullable Int; clone builds an equal new instance and copy overwrites both fields
 * from another.
 */
package com.brilator.ft_common.data.model.iot_property

data class IntValue(
    var time: Long,
    var value: Int?
) : Cloneable<IntValue>, Copy<IntValue> {
    override fun clone(): IntValue {
        return IntValue(
            time,
            value
        )
    }

    override fun copy(a: IntValue) {
        time = a.time
        value = a.value
    }
}
