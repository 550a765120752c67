/*
 * Timestamped, optional CleanCfgStruct; clone also clones the struct, while copy updates this
 * instance in place.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

data class CleanCfgValue(var time: Long, var value: CleanCfgStruct?) : Cloneable<CleanCfgValue>,
    Copy<CleanCfgValue> {

    override fun clone() = CleanCfgValue(time, value?.clone())

    /**
     * When this instance's struct is null only time changes; a null source struct writes 0 into
     * each field.
     */
    override fun copy(a: CleanCfgValue) {
        time = a.time
        value?.cleanType = a.value?.cleanType ?: 0
        value?.cleanParam = a.value?.cleanParam ?: 0
        value?.active = a.value?.active ?: 0
    }
}
