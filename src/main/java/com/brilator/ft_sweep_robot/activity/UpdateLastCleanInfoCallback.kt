/*
 * Saves the latest clean selection for a map. With no existing record, it inserts a new one filled
 * from all the constructor values. Otherwise it changes only the field that matches the activity's
 * current clean mode and then updates the record.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.room_db.db.AppDataBaseHelper
import com.brilator.ft_common.data.room_db.entity.CleanRecord

class UpdateLastCleanInfoCallback(
    private val mapId: Int,
    private val iotId: String?,
    private val areaIdCopy: String,
    private val splitAreaIdsCopy: String,
    private val pointCleanVertex: String,
    private val activity: MapActivity
) : (CleanRecord?) -> Unit {
    override operator fun invoke(record: CleanRecord?) {
        if (record == null) {
            // For example, a null record with mapId 3 inserts a record holding areaIds,
            // splitAreaIds and point together, whatever the current mode.
            val newRecord = CleanRecord()
            newRecord.mapId = mapId
            newRecord.iotId = iotId
            newRecord.areaIds = areaIdCopy
            newRecord.splitAreaIds = splitAreaIdsCopy
            newRecord.point = pointCleanVertex
            AppDataBaseHelper.getInstance().insertRecord(newRecord)
        } else {
            // These are identity checks against CleanMode values. In any other mode none of the
            // three fields changes, but updateRecord still runs.
            if (activity.currentSelectedCleanMode === CleanMode.SplitAreaClean) {
                record.splitAreaIds = splitAreaIdsCopy
            }
            if (activity.currentSelectedCleanMode === CleanMode.ZoneClean) {
                record.areaIds = areaIdCopy
            }
            if (activity.currentSelectedCleanMode === CleanMode.PointClean) {
                record.point = pointCleanVertex
            }
            AppDataBaseHelper.getInstance().updateRecord(record)
        }
    }
}
