/*
 * Time-stamped, optional sand reading: clone also clones the reading, while copy overwrites this
 * instance in place.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

data class SandValue(
    var time: Long,
    var value: SandStruct?
) : Cloneable<SandValue>, Copy<SandValue> {
    override fun clone(): SandValue {
        return SandValue(time, value?.clone())
    }

    /**
     * Keeps the existing struct object: if this value is null only time changes, and a null source
     * value zeroes every field.
     */
    override fun copy(a: SandValue) {
        this.time = a.time
        this.value?.percent = a.value?.percent ?: 0
        this.value?.level = a.value?.level ?: 0
        this.value?.sand = a.value?.sand ?: 0
    }
}
