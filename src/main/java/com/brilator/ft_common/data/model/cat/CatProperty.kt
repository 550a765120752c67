/*
 * Holds one snapshot of a litter device's reported properties, each wrapped in its own nullable
 * value object, and lets Gson fill it from JSON. clone builds a new instance whose every present
 * field is that field's own clone, so the two snapshots share no value objects. copy merges
 * another snapshot into this one field by field: fields absent in the source are kept, and present
 * ones are either merged into the existing value or adopted outright. Adding a property means
 * touching the constructor, clone and copy alike.
 */
package com.brilator.ft_common.data.model.cat

import com.google.gson.annotations.SerializedName

import com.brilator.ft_common.data.model.iot_property.Cloneable
import com.brilator.ft_common.data.model.iot_property.Copy
import com.brilator.ft_common.data.model.iot_property.IntValue
import com.brilator.ft_common.data.model.iot_property.StringValue

/**
 * Gson matches JSON keys to property names, so only sand and netWorkStatus use a key that differs
 * from their Kotlin name. Any field may stay null when its key is missing from the payload.
 */
data class CatProperty(
    @SerializedName("Sand")
    var sand:SandValue?,
    var room_of_bin:IntValue?,
    var childLockOnOff:IntValue?,
    var DND_Mode:DNDValue?,
    var cleanCfg:CleanCfgValue?,
    var bucketStatus:IntValue?,
    @SerializedName("NetWorkStatus")
    var netWorkStatus:NetWorkStatusValue?,
    var SN_Code:StringValue?,
    var timeZoneMsg:TimeZoneValue?,
    var appVersion:StringValue?,
    var motorMonitor:MotorMonitorValue?,
    var bitSensorVal:IntValue?,
    var autoBury:IntValue?,
    var autoLevel:IntValue?,
    var youngCatMode:IntValue?,
    var latestAddSandTime:StringValue?,
    var cleanRecord:CleanRecordValue?,
    var todayRecord:TodayRecordValue?,
    var region:StringValue?,
    var userOpenId:StringValue?,
    var beep:IntValue?,
    var binFullWaitReset:IntValue?,
    var is12HourFormat:IntValue?,
    var silentMode:IntValue?,
    var autoForceInit:IntValue?,
    var lastWasteCleanTime:StringValue?,
    var lastWasteWashTime:StringValue?,
    var bIntrptRangeDet:IntValue?,
    var bToiletReminder:IntValue?,
    var bSandLackBan:IntValue?,
    var bRegionLock:IntValue?,
):Cloneable<CatProperty>,Copy<CatProperty> {
    /**
     * Arguments are passed by position, so they must follow the constructor's declaration order
     * exactly. Swapping two fields of the same type, such as beep and silentMode, would still
     * compile but store each value under the wrong property. A null field simply stays null in the
     * clone.
     */
    override fun clone(): CatProperty {
        return CatProperty(sand?.clone(),room_of_bin?.clone(),childLockOnOff?.clone(),DND_Mode?.clone(),
            cleanCfg?.clone(),bucketStatus?.clone(),netWorkStatus?.clone(),SN_Code?.clone(),
            timeZoneMsg?.clone(),appVersion?.clone(),motorMonitor?.clone(),bitSensorVal?.clone(),
            autoBury?.clone(),autoLevel?.clone(),youngCatMode?.clone(),latestAddSandTime?.clone(),
            cleanRecord?.clone(),todayRecord?.clone(),region?.clone(),userOpenId?.clone(),
            beep?.clone(),binFullWaitReset?.clone(),is12HourFormat?.clone(),silentMode?.clone(),
            autoForceInit?.clone(),lastWasteCleanTime?.clone(),lastWasteWashTime?.clone(),
            bIntrptRangeDet?.clone(), bToiletReminder?.clone(), bSandLackBan?.clone(), bRegionLock?.clone())
    }
    /**
     * A null field in a never clears the matching field here, so a partial update only changes
     * what it carries. For example, if a holds only beep, every other property keeps its current
     * value.
     */
    override fun copy(a: CatProperty) {
        a.sand?.let {
            // When sand is non-null, run calls that value's own copy with the incoming value. When
            // sand is null, run yields null and the elvis branch stores a's object itself rather
            // than a clone. Both snapshots then hold the same SandValue, so a later change through
            // either one shows in the other.
            sand?.run { copy(it) }?:run{ sand=it}
        }
        a.room_of_bin?.let {
            room_of_bin?.run { copy(it) }?:run{ room_of_bin=it}
        }
        a.childLockOnOff?.let {
            childLockOnOff?.run { copy(it) }?:run{ childLockOnOff=it}
        }
        a.DND_Mode?.let {
            DND_Mode?.run { copy(it) }?:run{ DND_Mode=it}
        }
        a.cleanCfg?.let {
            cleanCfg?.run { copy(it) }?:run{ cleanCfg=it}
        }
        a.bucketStatus?.let {
            bucketStatus?.run { copy(it) }?:run{ bucketStatus=it}
        }
        a.netWorkStatus?.let {
            netWorkStatus?.run { copy(it) }?:run{ netWorkStatus=it}
        }
        a.SN_Code?.let {
            SN_Code?.run { copy(it) }?:run{ SN_Code=it}
        }
        a.timeZoneMsg?.let {
            timeZoneMsg?.run { copy(it) }?:run{ timeZoneMsg=it}
        }
        a.appVersion?.let {
            appVersion?.run { copy(it) }?:run{ appVersion=it}
        }
        a.motorMonitor?.let {
            motorMonitor?.run { copy(it) }?:run{ motorMonitor=it}
        }
        a.bitSensorVal?.let {
            bitSensorVal?.run { copy(it) }?:run{ bitSensorVal=it}
        }
        a.autoBury?.let {
            autoBury?.run { copy(it) }?:run{ autoBury=it}
        }
        a.autoLevel?.let {
            autoLevel?.run { copy(it) }?:run{ autoLevel=it}
        }
        a.youngCatMode?.let {
            youngCatMode?.run { copy(it) }?:run{ youngCatMode=it}
        }
        a.latestAddSandTime?.let {
            latestAddSandTime?.run { copy(it) }?:run{ latestAddSandTime=it}
        }
        a.cleanRecord?.let {
            cleanRecord?.run { copy(it) }?:run{ cleanRecord=it}
        }
        a.todayRecord?.let {
            todayRecord?.run { copy(it) }?:run{ todayRecord=it}
        }
        a.region?.let {
            region?.run { copy(it) }?:run{ region=it}
        }
        a.userOpenId?.let {
            userOpenId?.run { copy(it) }?:run{ userOpenId=it}
        }
        a.beep?.let {
            beep?.run { copy(it) }?:run{ beep=it}
        }
        a.binFullWaitReset?.let {
            binFullWaitReset?.run { copy(it) }?:run{ binFullWaitReset=it}
        }
        a.is12HourFormat?.let {
            is12HourFormat?.run { copy(it) }?:run{ is12HourFormat=it}
        }
        a.silentMode?.let {
            silentMode?.run { copy(it) }?:run{ silentMode=it}
        }
        a.autoForceInit?.let {
            autoForceInit?.run { copy(it) }?:run{ autoForceInit=it}
        }
        a.lastWasteCleanTime?.let {
            lastWasteCleanTime?.run { copy(it) }?:run{ lastWasteCleanTime=it}
        }
        a.lastWasteWashTime?.let {
            lastWasteWashTime?.run { copy(it) }?:run{ lastWasteWashTime=it}
        }
        a.bIntrptRangeDet?.let {
            bIntrptRangeDet?.run { copy(it) }?:run{ bIntrptRangeDet=it}
        }
        a.bToiletReminder?.let {
            bToiletReminder?.run { copy(it) }?:run{ bToiletReminder=it}
        }
        a.bSandLackBan?.let {
            bSandLackBan?.run { copy(it) }?:run{ bSandLackBan=it}
        }
        // This is the last of the per-field merges, and each one repeats the same rule. A property
        // left out of this list would never take values from a, even when a carries one.
        a.bRegionLock?.let {
            bRegionLock?.run { copy(it) }?:run{ bRegionLock=it}
        }
    }

}
