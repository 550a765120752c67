/*
 * Time-stamped, optional daily record: clone also clones the struct, while copy updates this
 * instance in place.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

/**
 * 今日记录
 */
data class TodayRecordValue(var time: Long, var value: TodayRecordStruct?) : Cloneable<TodayRecordValue>,
    Copy<TodayRecordValue> {
    override fun clone(): TodayRecordValue {
        return TodayRecordValue(time, value?.clone())
    }

    /**
     * If this value is null, the counts and weight are skipped; a null source value sets them to 0
     * and 0f.
     */
    override fun copy(a: TodayRecordValue) {
        this.time = a.time
        this.value?.toiletCount = a.value?.toiletCount ?: 0
        this.value?.cleanCount = a.value?.cleanCount ?: 0
        this.value?.weight = a.value?.weight ?: 0f
    }

}
