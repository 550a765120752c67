/*
 * Builds the StartClean service arguments for the chosen clean mode and invokes that service on
 * the device iotId on the IO dispatcher. The mode decides the RegionId list, segment ids and extra
 * areas. startCleanTime is not used in the request and is handed unchanged to cb.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.iot_property.SweepArea
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_sweep_robot.activity.CleanMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 开始清扫
 */
suspend fun startCleanJob(
    cb: (code: Int, msg: String, tm: Long) -> Unit,
    startCleanTime: Long,
    mode: CleanMode,
    mapId: Int,
    splitAreaId: List<Int>?,
    sweepAreaId: List<Int>?,
    pointCleanVertex: List<List<Int>>?,
    iotId: String
) {
    val aliResult = withContext(Dispatchers.IO) {
        // Any mode not listed here yields null, and the request then carries an empty args map.
        val args: MutableMap<String, Any?>? = when (mode) {
            CleanMode.MapClean -> {
                val args = mutableMapOf<String, Any?>()
                args["MapId"] = mapId
                args["StartMode"] = 0
                // Whole-map cleaning sends a fixed RegionId list and no SegmentId key.
                args["RegionId"] = listOf(-1, -3)
                args["ExtraAreas"] = emptyList<Int>()
                args
            }

            CleanMode.SplitAreaClean -> {
                val args = mutableMapOf<String, Any?>()
                args["MapId"] = mapId
                args["StartMode"] = 3
                // A null splitAreaId sends an empty SegmentId list; the key is still present.
                args["SegmentId"] = splitAreaId ?: emptyList<Int>()
                args["RegionId"] = listOf(0, -3)
                args["ExtraAreas"] = emptyList<Int>()
                args
            }

            CleanMode.ZoneClean -> {
                val args = mutableMapOf<String, Any?>()
                args["MapId"] = mapId
                args["StartMode"] = 3
                val list = mutableListOf<Int>()
                list.addAll(sweepAreaId ?: emptyList())
                // -3 is always appended after the zone ids, e.g. sweepAreaId [4, 7] gives RegionId
                // [4, 7, -3], and null gives [-3].
                list.add(-3)
                args["RegionId"] = list
                args["ExtraAreas"] = emptyList<Int>()
                args
            }

            CleanMode.PointClean -> {
                val args = mutableMapOf<String, Any?>()
                args["MapId"] = mapId
                args["StartMode"] = 3
                args["RegionId"] = listOf(-3)
                // The point's vertices are wrapped in a SweepArea and sent as a single JSON string
                // inside ExtraAreas, not as a nested object.
                val sweepArea = SweepArea("normal", null, 100, "point", "tmp", "", null, pointCleanVertex)
                val list = listOf(GsonUtils.objToJson(sweepArea))
                args["ExtraAreas"] = list
                args["PathType"] = "normal"
                args
            }

            else -> null
        }
        val map = mapOf(
            "iotId" to iotId,
            "identifier" to "StartClean",
            "args" to (args ?: emptyMap<String, Any?>())
        )
        AliHttps.post(map, "/thing/service/invoke", "1.0.5")
    }
    // cb is called after withContext returns, so it runs on the caller's dispatcher.
    cb(aliResult.code, aliResult.msg,startCleanTime)
}
