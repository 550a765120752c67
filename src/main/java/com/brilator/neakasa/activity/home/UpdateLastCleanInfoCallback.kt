/*
 * Stores a map's last clean target in the local CleanRecord table. Zone and split-area ids become
 * comma-joined strings, and point-clean vertices become one center point. A missing record is
 * inserted with all three values, while an existing record gets only the field matching cleanMode.
 */
package com.brilator.neakasa.activity.home

import com.brilator.neakasa.data.room_db.db.AppDataBaseHelper
import com.brilator.neakasa.data.room_db.entity.CleanRecord
import com.brilator.neakasa.util.PointUtil

class UpdateLastCleanInfoCallback(
    private val sweepAreaId: List<Int>?,
    private val splitAreaId: List<Int>?,
    private val pointCleanVertex: List<List<Int>>?,
    private val activity: MapActivity,
    private val mapId: Int,
    private val iotId: String,
    private val cleanMode: CleanMode
) :
    Function1<CleanRecord?, Unit> {
    override fun invoke(
        cleanRecord: CleanRecord?
    ) {
        // Null id lists become empty strings; for example, [3, 5] becomes "3,5".
        val zoneAreaIds =
            if (sweepAreaId != null) sweepAreaId.joinToString(",") else ""
        var pointCleanArea = ""
        val splitAreaIds = if (splitAreaId != null) splitAreaId.joinToString(
            ","
        ) else ""
        if (pointCleanVertex != null) {
            val worldLoc: MutableList<List<Int>>? =
                ArrayList()
            // Vertices go through the map view's convertWorldLocToCanvasLoc; an empty result
            // leaves pointCleanArea empty, otherwise it becomes "x,y" of the center that PointUtil
            // computes.
            val canvasPoint: List<List<Int>> =
                activity.binding.jmap.convertWorldLocToCanvasLoc(pointCleanVertex)
            worldLoc!!.addAll(canvasPoint)
            if (worldLoc.isNotEmpty()) {
                val centerOfRect = PointUtil.get().getCenterOfRect(worldLoc)
                pointCleanArea = centerOfRect.x.toString() + "," + centerOfRect.y
            }
        }
        if (cleanRecord == null) { //如果为空则插入
            val record = CleanRecord()
            record.mapId = mapId
            record.iotId = iotId
            record.areaIds = zoneAreaIds
            record.splitAreaIds = splitAreaIds
            record.point = pointCleanArea
            AppDataBaseHelper.getInstance().insertRecord(record)
        } else {
            // An existing record keeps its other fields; modes other than these three change
            // nothing, but the record is still written back.
            if (cleanMode === CleanMode.ZoneClean) {
                cleanRecord.areaIds = zoneAreaIds
            } else if (cleanMode === CleanMode.PointClean) {
                cleanRecord.point = pointCleanArea
            } else if (cleanMode === CleanMode.SplitAreaClean) {
                cleanRecord.splitAreaIds = splitAreaIds
            }
            AppDataBaseHelper.getInstance().updateRecord(cleanRecord)
        }
    }
}
