/*
 * Saves the latest clean targets for one map and iotId to the Room-backed record store. A null
 * lookup result inserts a new record with area IDs, split area IDs and point set together. An
 * existing record is changed only in the field that matches the activity's current clean mode,
 * then written back. The string arguments are captured at construction, while the mode is read
 * when invoke runs.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.room_db.db.AppDataBaseHelper
import com.brilator.ft_common.data.room_db.entity.CleanRecord
import com.brilator.ft_sweep_robot.activity.CleanMode

internal class UpdateLastCleanInfoCallback(
    private val mapId: Int,
    private val iotId: String,
    private val areaIdCopy: String,
    private val splitAreaIdsCopy: String,
    private val pointCleanVertex: String,
    private val activity: D1ProMapActivity,
) : Function1<CleanRecord?, Unit> {
    override fun invoke(record: CleanRecord?) {
        // A null record means nothing was found, so every target field is filled from the captured
        // values.
        if (record == null) {
            val cleanRecord = CleanRecord()
            cleanRecord.mapId = mapId
            cleanRecord.iotId = iotId
            cleanRecord.areaIds = areaIdCopy
            cleanRecord.splitAreaIds = splitAreaIdsCopy
            cleanRecord.point = pointCleanVertex
            AppDataBaseHelper.getInstance().insertRecord(cleanRecord)
        } else {
            // With ZoneClean selected, only areaIds is replaced, and the stored splitAreaIds and
            // point stay as they were. For any other mode, the record is saved back unchanged.
            if (activity.currentSelectedCleanMode == CleanMode.SplitAreaClean) {
                record.splitAreaIds = splitAreaIdsCopy
            }
            if (activity.currentSelectedCleanMode == CleanMode.ZoneClean) {
                record.areaIds = areaIdCopy
            }
            if (activity.currentSelectedCleanMode == CleanMode.PointClean) {
                record.point = pointCleanVertex
            }
            AppDataBaseHelper.getInstance().updateRecord(record)
        }
    }
}
