/*
 * Timestamped boolean; clone returns an equal new instance, no in-place copy.
 */
package com.brilator.ft_common.data.model.iot_property

data class BoolValue(
    val time: Long,
    var value: Boolean
) : Cloneable<BoolValue> {
    override fun clone(): BoolValue {
        return BoolValue(time, value)
    }
}
