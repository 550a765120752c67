/*
 * Scheduled task settings kept in mutable fields, with clone giving callers a new instance to edit
 * instead of changing a shared one.
 */
package com.brilator.ft_common.data.model

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.lv1Copy

// 预约任务
data class AppointmentTask(
    // 是否启用
    var active:Boolean,
    // 是否解锁
    var unlock:Boolean,
    // 开始时间
    var startTime:Long,
    // 结束时间
    var endTime:Long,
    // 预约日期
    var period:List<Int>?,
    // 吸力档位
    var waterPump:Int?,
    // 工作音效
    var workNoisy:String?,
    // 清扫模式
    var cleanMode:Int?,
    // 区域Id
    var segmentTagIds:List<String>?,
    // 区域Id
    var tagIds:List<String>?
):Cloneable<AppointmentTask>{

    /**
     * Passes the three list fields through lv1Copy and every other field unchanged, in constructor
     * order, so adding or reordering a field means updating this call.
     */
    override fun clone(): AppointmentTask {
        return AppointmentTask(
            active, unlock, startTime, endTime,
            lv1Copy(period),
            waterPump,
            workNoisy, cleanMode,
            lv1Copy(segmentTagIds),
            lv1Copy(tagIds))
    }
}
