/*
 * Orders appointment tasks by start time. A start time still in the future is first cut down to
 * its seconds since local midnight, and a missing task or time counts as 0.
 */
package com.brilator.neakasa.adapter

import com.brilator.neakasa.data.model.AppointmentTask
import java.util.Calendar

class AppointTaskComparator:Comparator<AppointmentTask> {
    override fun compare(o1: AppointmentTask?, o2: AppointmentTask?): Int {
        var before = o1?.startTime ?: 0
        var after = o2?.startTime ?: 0
        val currentStamp = System.currentTimeMillis() / 1000
        // Past times stay as epoch seconds, so they compare far above any reduced value. A future
        // 08:30:00 becomes 30600 and sorts before them.
        if (before > currentStamp){
            val calendar2 = Calendar.getInstance().apply {
                timeInMillis = 1000 * before
            }
            before = (calendar2.get(Calendar.HOUR_OF_DAY)) * 3600.toLong() + calendar2.get(Calendar.MINUTE) * 60.toLong() + calendar2.get(Calendar.SECOND).toLong()
        }
        if (after > currentStamp){
            val calendar2 = Calendar.getInstance().apply {
                timeInMillis = 1000 * after
            }
            after = (calendar2.get(Calendar.HOUR_OF_DAY)) * 3600.toLong() + calendar2.get(Calendar.MINUTE) * 60.toLong() + calendar2.get(Calendar.SECOND).toLong()
        }
        return before.compareTo(after)
    }
}
