/*
 * Starts a cleaning run on the device for one of several clean modes. The mode decides which
 * GetCleanParam builder runs and with which area data. The builder's JSON result is parsed into a
 * map and sent as the arguments of the StartClean service. The response code and message go to the
 * callback on the main thread, together with the caller's start time.
 */
package com.brilator.ft_sweep_robot.vm

import com.alibaba.fastjson.JSON
import com.brilator.ft_common.data.model.iot_property.SweepArea
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_sweep_robot.activity.CleanMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the StartClean parameters for the given clean mode, invokes the device service
 * and reports the result back on the main thread.
 */
suspend fun startCleanNativeJob(
    mode: CleanMode,
    mapId: Int,
    startMode: Int,
    splitAreaId: List<Int>?,
    sweepAreaId: List<Int>?,
    pointCleanVertex: List<List<Int>>?,
    iotId: String,
    cb: (Int, String, Long) -> Unit,
    startCleanTime: Long
) {
    val outParams = when (mode) {
        // Whole-map clean passes no area list and no SweepArea, so only the map id matters; the
        // unmatched-mode branch differs only in its fixed start-mode and last arguments.
        CleanMode.MapClean -> JSON.parseObject(GetCleanParam.setActivateArea(mapId.toLong(), 0, null, null, -1), Map::class.java) as Map<*, *>
        // A null id list becomes an empty list, so the builder never receives null here.
        CleanMode.SplitAreaClean -> JSON.parseObject(GetCleanParam.setActivateAreaForAuto(mapId, startMode, splitAreaId ?: emptyList(), null, 0), Map::class.java) as Map<*, *>
        CleanMode.ZoneClean -> JSON.parseObject(GetCleanParam.setActivateArea(mapId.toLong(), startMode, sweepAreaId ?: emptyList(), null, 0), Map::class.java) as Map<*, *>
        CleanMode.PointClean -> {
            // Point clean sends no id list; it wraps the vertex list in a temporary SweepArea
            // instead.
            val curArea = SweepArea("normal", null, 100, "point", "tmp", "", null, pointCleanVertex)
            JSON.parseObject(GetCleanParam.setActivateArea(mapId.toLong(), startMode, null, curArea, 0), Map::class.java) as Map<*, *>
        }
        else -> JSON.parseObject(GetCleanParam.setActivateArea(mapId.toLong(), 5, null, null, -1), Map::class.java) as Map<*, *>
    }

    // The cast is unchecked because of type erasure, so map keys are not checked at runtime.
    val response = DeviceCtrl.get().invokeService(iotId, "StartClean", outParams as? Map<String, Any> ?: emptyMap())

    // startCleanTime is passed back unchanged.
    withContext(Dispatchers.Main) {
        cb(response.code, response.msg, startCleanTime)
    }
}
