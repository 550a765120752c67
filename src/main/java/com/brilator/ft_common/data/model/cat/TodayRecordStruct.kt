/*
 * Daily toilet and cleaning counts plus a weight; clone returns a new instance holding the same
 * three values.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class TodayRecordStruct(var toiletCount: Int,//如厕次数
                             var cleanCount: Int, //清理次数
                             var weight: Float//体重
): Cloneable<TodayRecordStruct> {
    override fun clone(): TodayRecordStruct {
        return TodayRecordStruct(toiletCount,cleanCount,weight)
    }
}
