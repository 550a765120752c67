/*
 * Takes the latest locally stored clean record and passes its split-area ids, area ids and point
 * to the map view. A null record changes nothing.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.os.SystemClock
import android.util.Log

import com.brilator.ft_common.data.room_db.entity.CleanRecord

class LastCleanInfoCallback(
    private val beforeQuery: Long,
    private val activity: D1ProMapActivity
) : (CleanRecord?) -> Unit {
    override fun invoke(record: CleanRecord?) {
        // Logs how long the query took. beforeQuery must be an elapsedRealtime reading for this
        // difference to be meaningful.
        Log.i("query", "查询本地记录花费时长:${SystemClock.elapsedRealtime() - beforeQuery}")
        if (record != null) {
            activity.binding.jmap.setLastCleanInfo(
                record.splitAreaIds,
                record.areaIds,
                record.point
            )
        }
    }
}
