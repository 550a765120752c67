/*
 * Time-stamped, optional time zone data: clone also clones the struct, while copy overwrites this
 * instance's fields from another without replacing its struct object.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy

/**
 * 时区信息
 */
data class TimeZoneValue(var time: Long, var value: TimeZoneStruct?) : Cloneable<TimeZoneValue>, Copy<TimeZoneValue> {
    override fun clone(): TimeZoneValue {
        return TimeZoneValue(time, value?.clone())
    }

    /**
     * A null source value resets each struct field to a default, and numbers become 0; if this
     * value is null, only time is taken.
     */
    override fun copy(a: TimeZoneValue) {
        this.time = a.time
        this.value?.timeZoneID = a.value?.timeZoneID ?: ""
        this.value?.zone = a.value?.zone ?: 0
        this.value?.dst = a.value?.dst ?: 0
        this.value?.dstStart = a.value?.dstStart ?: 0
        this.value?.dstEndTime = a.value?.dstEndTime ?: 0
        this.value?.year = a.value?.year ?: 0
    }


}
