/*
 * Timestamped holder of a memberless Value; clone and copy pass the same Value reference, so both
 * instances share it.
 */
package com.brilator.ft_common.data.model.iot_property

data class CountDownList(
    var time: Long,
    var value: Value?
) : Cloneable<CountDownList>, Copy<CountDownList> {
    override fun clone(): CountDownList {
        return CountDownList(
            time,
            value
        )
    }

    override fun copy(a: CountDownList) {
        time = a.time
        value = a.value
    }

    class Value
}
