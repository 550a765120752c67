/*
 * Time zone data with offset, daylight-saving fields and year; clone returns a new instance
 * holding the same field values.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable

/**
 * 时区数据格式
 */
data class TimeZoneStruct(
    var timeZoneID: String?, //时区ID
    var zone: Int,//时区偏移
    var dst: Int,//夏令时
    var dstStart: Long,//夏令时开始时间戳
    var dstEndTime: Long, //夏令时结束时间戳
    var year: Int//年份
) : Cloneable<TimeZoneStruct> {
    override fun clone(): TimeZoneStruct {
        return TimeZoneStruct(timeZoneID, zone, dst, dstStart, dstEndTime, year)
    }
}
