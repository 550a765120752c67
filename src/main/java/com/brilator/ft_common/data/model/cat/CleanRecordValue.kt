/*
 * Timestamped, optional CleanRecordStruct; clone also clones the struct, while copy updates this
 * instance in place.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

data class CleanRecordValue(var time: Long, var value: CleanRecordStruct?) :
    Cloneable<CleanRecordValue>, Copy<CleanRecordValue> {

    override fun clone() = CleanRecordValue(time, value?.clone())

    /**
     * When this instance's struct is null only time changes; a null source struct writes 0 into
     * both fields.
     */
    override fun copy(a: CleanRecordValue) {
        time = a.time
        value?.bucketCurrent = a.value?.bucketCurrent ?: 0
        value?.cleanType = a.value?.cleanType ?: 0
    }
}
