/*
 * Orders appointment cleaning tasks for display: unlocked tasks come before locked ones, and
 * within each group tasks are ordered by time of day. Both absolute timestamps and
 * seconds-into-day values are reduced to seconds since midnight before comparison.
 */
package com.brilator.ft_robot_settings.adapter

import com.brilator.ft_common.data.model.AppointmentTask

import java.util.Calendar

/**
 * 预约清扫 列表排序
 */
class AppointTaskComparator : Comparator<AppointmentTask> {
    override fun compare(o1: AppointmentTask?, o2: AppointmentTask?): Int {
        // A null task or a null unlock counts as locked (0), so higher unlock values sort first
        // and true precedes false.
        val unLock1 = if (o1?.unlock == true) 1 else 0
        val unLock2 = if (o2?.unlock == true) 1 else 0
        if (unLock1 > unLock2) return -1
        if (unLock1 < unLock2) return 1
        var time1 = o1?.startTime ?: 0L
        var time2 = o2?.startTime ?: 0L

        // Values above 23:59 past one day are absolute timestamps; reduce them to a time of day
        if (time1 > 24 * 3600 + 59 * 60) {
            val instance = Calendar.getInstance()
            instance.timeInMillis = time1 * 1000
            time1 = (instance.get(Calendar.HOUR_OF_DAY) * 3600 + instance.get(Calendar.MINUTE) * 60).toLong()
        } else {
            time1 %= 24 * 3600
        }
        if (time2 > 24 * 3600 + 59 * 60) {
            val instance = Calendar.getInstance()
            instance.timeInMillis = time2 * 1000
            time2 = (instance.get(Calendar.HOUR_OF_DAY) * 3600 + instance.get(Calendar.MINUTE) * 60).toLong()
        } else {
            time2 %= 24 * 3600
        }
        return time1.compareTo(time2)
    }
}
