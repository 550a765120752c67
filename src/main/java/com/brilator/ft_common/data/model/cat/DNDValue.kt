/*
 * Pairs a time with an optional DNDStruct. clone copies deeply through DNDStruct.clone, while copy
 * writes the source's fields into the existing struct instead of replacing it.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

data class DNDValue(var time: Long, var value: DNDStruct?) : Cloneable<DNDValue>, Copy<DNDValue> {
    override fun clone(): DNDValue {
        return DNDValue(
            this.time,
            this.value?.clone()
        )
    }

    override fun copy(a: DNDValue) {
        this.time = a.time
        // If this.value is null, only time is copied; a null source value gives 0 for each number
        // and an empty weekRept.
        this.value?.active = a.value?.active ?: 0
        this.value?.startTime = a.value?.startTime ?: 0
        this.value?.endTime = a.value?.endTime ?: 0
        this.value?.weekRept = a.value?.weekRept ?: ""
    }
}
