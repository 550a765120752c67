/*
 * Receives the locally stored last clean record, logs how long the query took since beforeQuery,
 * and passes its area ids and point to the map view.
 */
package com.brilator.ft_sweep_robot.activity

import android.os.SystemClock
import android.util.Log
import com.brilator.ft_common.data.room_db.entity.CleanRecord

internal class MapLastCleanInfoCallback(val beforeQuery: Long, val act: MapActivity) : (CleanRecord?) -> Unit {
    override fun invoke(record: CleanRecord?) {
        Log.i("query", "查询本地记录花费时长:${SystemClock.elapsedRealtime() - beforeQuery}")
        if (record != null) {
            act.binding.jmap.setLastCleanInfo(record.splitAreaIds, record.areaIds, record.point)
        }
    }
}
