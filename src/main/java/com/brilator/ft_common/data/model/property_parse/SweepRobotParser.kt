/*
 * Merges property reports from a robot vacuum into the property already stored on an IotDeviceDTO,
 * parses the embedded map and area JSON, and can ask the cloud to save the current map as a floor.
 * Each incoming field is applied only when its timestamp is newer than the stored one. Battery
 * readings get special handling while charging, so the shown level keeps rising and the device
 * later flips to full charge. After syncSweepDevice merges, it hands the DTO to GlobalData.
 * saveMultiFloor later reads that stored property, guarded by a per-device MMKV flag, and sends a
 * MapOperate save request.
 */
package com.brilator.ft_common.data.model.property_parse

import android.text.TextUtils
import android.util.Log
import cody.bus.ElegantBus
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.TimeManager
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty
import com.brilator.ft_common.data.model.iot_property.IotProperty
import com.brilator.ft_common.data.model.iot_property.MapBean
import com.brilator.ft_common.data.model.iot_property.MapData
import com.brilator.ft_common.data.model.iot_property.MultiFloorInfo
import com.brilator.ft_common.data.model.iot_property.StringListValue
import com.brilator.ft_common.data.model.topic.EventTopic
import com.brilator.ft_common.util.GsonUtils
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stateless singleton. Every method works only on the IotProperty and IotDeviceDTO passed in, or
 * on GlobalData and MMKV, so the same DTO must not be merged from two threads at once.
 */
object SweepRobotParser {

    /**
     * Public entry point. A null report changes nothing and does not reach GlobalData; otherwise
     * the DTO is updated in place first, and only then handed to GlobalData.
     */
    fun syncSweepDevice(iotProperty: IotProperty?, iotDeviceDTO: IotDeviceDTO) {
        if (iotProperty == null) return
        syncSweepDeviceProperty(iotProperty, iotDeviceDTO)
        // Runs after the merge so GlobalData receives the DTO with the new values already applied.
        GlobalData.get().setDeviceItemUnderThread(iotDeviceDTO)
    }

    /**
     * Merges newProperty into deviceDTO.property one field at a time. A field is taken only when
     * the incoming one is non-null and its time is strictly greater than the stored time, where a
     * missing stored field counts as 0. For example, a stored time of 1000 and an incoming 1000 is
     * skipped, and an incoming 1001 is applied. When the stored field is null, the incoming object
     * itself is assigned, so both properties then share it. Otherwise its contents are copied into
     * the existing object.
     */
    fun syncSweepDeviceProperty(
        newProperty: IotProperty?,
        deviceDTO: IotDeviceDTO
    ) {
        if (newProperty == null) return
        // Cleared on every call. It is set back to true further down only when a newer
        // voicePackProgress arrives, so it reflects just the latest report.
        deviceDTO.isVoiceDownUpdate = false
        val property = deviceDTO.property
        // With a stored property, the report is merged field by field. With none, the else branch
        // takes a clone of the report as the whole property.
        if (property != null) {
            // The same newer-timestamp merge repeats for each plain field below. Fields not
            // present in the report keep their stored values.
            if (newProperty.water != null && (property.water?.time
                    ?: 0L) < newProperty.water!!.time
            ) if (property.water == null) property.water =
                newProperty.water else property.water?.copy(
                newProperty.water!!
            )
            if (newProperty.runTimes != null && (property.runTimes?.time
                    ?: 0L) < newProperty.runTimes!!.time
            ) if (property.runTimes == null) property.runTimes =
                newProperty.runTimes else property.runTimes?.copy(
                newProperty.runTimes!!
            )
            if (newProperty.WIFI_AP_BSSID != null && (property.WIFI_AP_BSSID?.time
                    ?: 0L) < newProperty.WIFI_AP_BSSID!!.time
            ) if (property.WIFI_AP_BSSID == null) property.WIFI_AP_BSSID =
                newProperty.WIFI_AP_BSSID else property.WIFI_AP_BSSID?.copy(
                newProperty.WIFI_AP_BSSID!!
            )
            if (newProperty.pauseSwitch != null && (property.pauseSwitch?.time
                    ?: 0L) < newProperty.pauseSwitch!!.time
            ) if (property.pauseSwitch == null) property.pauseSwitch =
                newProperty.pauseSwitch else property.pauseSwitch?.copy(
                newProperty.pauseSwitch!!
            )
            if (newProperty.totalCleanTimes != null && (property.totalCleanTimes?.time
                    ?: 0L) < newProperty.totalCleanTimes!!.time
            ) if (property.totalCleanTimes == null) property.totalCleanTimes =
                newProperty.totalCleanTimes else property.totalCleanTimes?.copy(
                newProperty.totalCleanTimes!!
            )
            if (newProperty.ledSwitch != null && (property.ledSwitch?.time
                    ?: 0L) < newProperty.ledSwitch!!.time
            ) if (property.ledSwitch == null) property.ledSwitch =
                newProperty.ledSwitch else property.ledSwitch?.copy(
                newProperty.ledSwitch!!
            )
            if (newProperty.workStationLed != null && (property.workStationLed?.time
                    ?: 0L) < newProperty.workStationLed!!.time
            ) if (property.workStationLed == null) property.workStationLed =
                newProperty.workStationLed else property.workStationLed?.copy(
                newProperty.workStationLed!!
            )
            if (newProperty.forbidMode != null && (property.forbidMode?.time
                    ?: 0L) < newProperty.forbidMode!!.time
            ) if (property.forbidMode == null) property.forbidMode =
                newProperty.forbidMode else property.forbidMode?.copy(
                newProperty.forbidMode!!
            )
            if (newProperty.hisPath != null && (property.hisPath?.time
                    ?: 0L) < newProperty.hisPath!!.time
            ) if (property.hisPath == null) property.hisPath =
                newProperty.hisPath else property.hisPath?.copy(
                newProperty.hisPath!!
            )
            if (newProperty.ghHisPath != null && (property.ghHisPath?.time
                    ?: 0L) < newProperty.ghHisPath!!.time
            ) if (property.ghHisPath == null) property.ghHisPath =
                newProperty.ghHisPath else property.ghHisPath?.copy(
                newProperty.ghHisPath!!
            )
            if (newProperty.ghHisPath_2 != null && (property.ghHisPath_2?.time
                    ?: 0L) < newProperty.ghHisPath_2!!.time
            ) if (property.ghHisPath_2 == null) property.ghHisPath_2 =
                newProperty.ghHisPath_2 else property.ghHisPath_2?.copy(
                newProperty.ghHisPath_2!!
            )
            if (newProperty.rtPath != null && (property.rtPath?.time
                    ?: 0L) < newProperty.rtPath!!.time
            ) if (property.rtPath == null) property.rtPath =
                newProperty.rtPath else property.rtPath?.copy(
                newProperty.rtPath!!
            )
            if (newProperty.timeTactics != null && (property.timeTactics?.time
                    ?: 0L) < newProperty.timeTactics!!.time
            ) if (property.timeTactics == null) property.timeTactics =
                newProperty.timeTactics else property.timeTactics?.copy(
                newProperty.timeTactics!!
            )
            if (newProperty.wifiIp != null && (property.wifiIp?.time
                    ?: 0L) < newProperty.wifiIp!!.time
            ) if (property.wifiIp == null) property.wifiIp =
                newProperty.wifiIp else property.wifiIp?.copy(
                newProperty.wifiIp!!
            )
            if (newProperty.sensorTime != null && (property.sensorTime?.time
                    ?: 0L) < newProperty.sensorTime!!.time
            ) if (property.sensorTime == null) property.sensorTime =
                newProperty.sensorTime else property.sensorTime?.copy(
                newProperty.sensorTime!!
            )
            if (newProperty.mainBrushTime != null && (property.mainBrushTime?.time
                    ?: 0L) < newProperty.mainBrushTime!!.time
            ) if (property.mainBrushTime == null) property.mainBrushTime =
                newProperty.mainBrushTime else property.mainBrushTime?.copy(
                newProperty.mainBrushTime!!
            )
            if (newProperty.sideBrushTime != null && (property.sideBrushTime?.time
                    ?: 0L) < newProperty.sideBrushTime!!.time
            ) if (property.sideBrushTime == null) property.sideBrushTime =
                newProperty.sideBrushTime else property.sideBrushTime?.copy(
                newProperty.sideBrushTime!!
            )
            if (newProperty.localTimer != null && (property.localTimer?.time
                    ?: 0L) < newProperty.localTimer!!.time
            ) if (property.localTimer == null) property.localTimer =
                newProperty.localTimer else property.localTimer?.copy(
                newProperty.localTimer!!
            )
            // Same newer-timestamp test as the other fields, written with the comparison reversed,
            // plus a side effect on device status.
            if (newProperty.workMode != null && newProperty.workMode!!.time > (property.workMode?.time
                    ?: 0L)
            ) {
                val serverTime = TimeManager.get().serverTime
                // Status -1 is left alone. Otherwise a workMode stamped within 2 minutes of server
                // time (120000 ms, either direction) marks the device as status 1. For example, a
                // report 90 s old qualifies, while one 3 minutes old updates workMode but not the
                // status.
                if (deviceDTO.status != -1 && Math.abs(
                        serverTime - newProperty.workMode!!.time
                    ) < 2 * 60 * 1000
                ) {
                    deviceDTO.status = 1
                    // Posted before the workMode value itself is merged, so a listener that reads
                    // it right away still sees the old workMode.
                    ElegantBus.getDefault("DeviceListUpdate").post("")
                }
                // This merge happens whether or not the status block above ran.
                if (property.workMode == null) property.workMode =
                    newProperty.workMode else property.workMode?.copy(
                    newProperty.workMode!!
                )
            }
            if (newProperty.nickname != null && (property.nickname?.time
                    ?: 0L) < newProperty.nickname!!.time
            ) if (property.nickname == null) property.nickname =
                newProperty.nickname else property.nickname?.copy(
                newProperty.nickname!!
            )
            if (newProperty.dustFreq != null && (property.dustFreq?.time
                    ?: 0L) < newProperty.dustFreq!!.time
            ) if (property.dustFreq == null) property.dustFreq =
                newProperty.dustFreq else property.dustFreq?.copy(
                newProperty.dustFreq!!
            )
            if (newProperty.workstationType != null && (property.workstationType?.time
                    ?: 0L) < newProperty.workstationType!!.time
            ) if (property.workstationType == null) property.workstationType =
                newProperty.workstationType else property.workstationType?.copy(
                newProperty.workstationType!!
            )
            if (newProperty.countDownList != null && (property.countDownList?.time
                    ?: 0L) < newProperty.countDownList!!.time
            ) if (property.countDownList == null) property.countDownList =
                newProperty.countDownList else property.countDownList?.copy(
                newProperty.countDownList!!
            )
            if (newProperty.wiFI_RSSI != null && (property.wiFI_RSSI?.time
                    ?: 0L) < newProperty.wiFI_RSSI!!.time
            ) if (property.wiFI_RSSI == null) property.wiFI_RSSI =
                newProperty.wiFI_RSSI else property.wiFI_RSSI?.copy(
                newProperty.wiFI_RSSI!!
            )
            if (newProperty.WIFI_Band != null && (property.WIFI_Band?.time
                    ?: 0L) < newProperty.WIFI_Band!!.time
            ) if (property.WIFI_Band == null) property.WIFI_Band =
                newProperty.WIFI_Band else property.WIFI_Band?.copy(
                newProperty.WIFI_Band!!
            )
            if (newProperty.updateMapProgress != null && (property.updateMapProgress?.time
                    ?: 0L) < newProperty.updateMapProgress!!.time
            ) if (property.updateMapProgress == null) property.updateMapProgress =
                newProperty.updateMapProgress else property.updateMapProgress?.copy(
                newProperty.updateMapProgress!!
            )
            // A newer map report also re-parses the map JSON into deviceDTO.mapData.
            if (newProperty.devMapSend != null && (property.devMapSend?.time
                    ?: 0L) < newProperty.devMapSend!!.time
            ) {
                property.devMapSend?.copy(newProperty.devMapSend!!)
                if (property.devMapSend == null) property.devMapSend =
                    newProperty.devMapSend else property.devMapSend?.copy(
                    newProperty.devMapSend!!
                )
                // Parses from the incoming report, not the merged field, so the parsed map always
                // matches this report.
                parseDevMap(newProperty, deviceDTO)
            }
            if (newProperty.mop != null && (property.mop?.time
                    ?: 0L) < newProperty.mop!!.time
            ) if (property.mop == null) property.mop =
                newProperty.mop else property.mop?.copy(newProperty.mop!!)
            if (newProperty.mopCleanMode != null && (property.mopCleanMode?.time
                    ?: 0L) < newProperty.mopCleanMode!!.time
            ) if (property.mopCleanMode == null) property.mopCleanMode =
                newProperty.mopCleanMode else property.mopCleanMode?.copy(
                newProperty.mopCleanMode!!
            )
            if (newProperty.curPath != null && (property.curPath?.time
                    ?: 0L) < newProperty.curPath!!.time
            ) if (property.curPath == null) property.curPath =
                newProperty.curPath else property.curPath?.copy(newProperty.curPath!!)
            if (newProperty.cleanRunTime != null && (property.cleanRunTime?.time
                    ?: 0L) < newProperty.cleanRunTime!!.time
            ) if (property.cleanRunTime == null) property.cleanRunTime =
                newProperty.cleanRunTime else property.cleanRunTime?.copy(
                newProperty.cleanRunTime!!
            )
            if (newProperty.lidarCollision != null && (property.lidarCollision?.time
                    ?: 0L) < newProperty.lidarCollision!!.time
            ) if (property.lidarCollision == null) property.lidarCollision =
                newProperty.lidarCollision else property.lidarCollision?.copy(
                newProperty.lidarCollision!!
            )
            if (newProperty.vol != null && (property.vol?.time
                    ?: 0L) < newProperty.vol!!.time
            ) if (property.vol == null) property.vol =
                newProperty.vol else property.vol?.copy(newProperty.vol!!)
            if (newProperty.gitCnt != null && (property.gitCnt?.time
                    ?: 0L) < newProperty.gitCnt!!.time
            ) if (property.gitCnt == null) property.gitCnt =
                newProperty.gitCnt else property.gitCnt?.copy(newProperty.gitCnt!!)
            if (newProperty.MACAddress != null && (property.MACAddress?.time
                    ?: 0L) < newProperty.MACAddress!!.time
            ) if (property.MACAddress == null) property.MACAddress =
                newProperty.MACAddress else property.MACAddress?.copy(
                newProperty.MACAddress!!
            )
            if (newProperty.cleanAreas != null && (property.cleanAreas?.time
                    ?: 0L) < newProperty.cleanAreas!!.time
            ) if (property.cleanAreas == null) property.cleanAreas =
                newProperty.cleanAreas else property.cleanAreas?.copy(
                newProperty.cleanAreas!!
            )
            if (newProperty.subMode != null && (property.subMode?.time
                    ?: 0L) < newProperty.subMode!!.time
            ) if (property.subMode == null) property.subMode =
                newProperty.subMode else property.subMode?.copy(newProperty.subMode!!)
            if (newProperty.windPower != null && (property.windPower?.time
                    ?: 0L) < newProperty.windPower!!.time
            ) if (property.windPower == null) property.windPower =
                newProperty.windPower else property.windPower?.copy(
                newProperty.windPower!!
            )
            if (newProperty.quiet != null && (property.quiet?.time
                    ?: 0L) < newProperty.quiet!!.time
            ) if (property.quiet == null) property.quiet = newProperty.quiet
            else property.quiet?.copy(newProperty.quiet!!)
            // Only this field sets isVoiceDownUpdate, and only when its timestamp is newer.
            if (newProperty.voicePackProgress != null && (property.voicePackProgress?.time
                    ?: 0L) < newProperty.voicePackProgress!!.time
            ) {
                if (property.voicePackProgress == null) property.voicePackProgress =
                    newProperty.voicePackProgress
                else property.voicePackProgress?.copy(newProperty.voicePackProgress!!)
                deviceDTO.isVoiceDownUpdate = true
            }
            // Keeps a battery level that was raised while charging from being pulled back down by
            // a lower reading.
            if (newProperty.batteryState != null && (property.batteryState?.time
                    ?: 0L) < newProperty.batteryState!!.time
            ) {
                // Both originals are read before any merge of batteryState. workMode was already
                // merged above, so this is the workMode from the current report when that was
                // newer.
                val originWorkMode = property.workMode?.value ?: 0
                val originBatteryState = property.batteryState?.value ?: 0
                // The device is charging or full, the stored level is at least 95, and the new
                // reading is lower. For example, with a stored level of 98 and a report of 96, the
                // value stays 98.
                if ((originWorkMode == WorkState.Charging.rawValue || originWorkMode == WorkState.FullCharge.rawValue) && originBatteryState >= 95 && originBatteryState > (newProperty.batteryState?.value
                        ?: 0)
                ) {
                    // Only the time moves forward. This also restarts the elapsed-time count that
                    // handleBattery uses to raise the level.
                    property.batteryState?.time = newProperty.batteryState!!.time
                    Log.i("tag", "battery level is upper")
                } else {
                    // Any other case, such as not charging, a stored level below 95, or a reading
                    // that is equal or higher, takes the new reading normally.
                    if (property.batteryState == null) property.batteryState =
                        newProperty.batteryState else property.batteryState?.copy(
                        newProperty.batteryState!!
                    )
                }
            }
            if (newProperty.filterTime != null && (property.filterTime?.time
                    ?: 0L) < newProperty.filterTime!!.time
            ) if (property.filterTime == null) property.filterTime =
                newProperty.filterTime else property.filterTime?.copy(
                newProperty.filterTime!!
            )
            if (newProperty.rotationDegree != null && (property.rotationDegree?.time
                    ?: 0L) < newProperty.rotationDegree!!.time
            ) if (property.rotationDegree == null) property.rotationDegree =
                newProperty.rotationDegree else property.rotationDegree?.copy(
                newProperty.rotationDegree!!
            )
            if (newProperty.WIFI_Channel != null && (property.WIFI_Channel?.time
                    ?: 0L) < newProperty.WIFI_Channel!!.time
            ) if (property.WIFI_Channel == null) property.WIFI_Channel =
                newProperty.WIFI_Channel else property.WIFI_Channel?.copy(
                newProperty.WIFI_Channel!!
            )
            // Newer area info also refreshes deviceDTO.areaInfoProperty from the incoming report.
            if (newProperty.areaInfoArray != null && (property.areaInfoArray?.time
                    ?: 0L) < newProperty.areaInfoArray!!.time
            ) {
                if (property.areaInfoArray == null) property.areaInfoArray =
                    newProperty.areaInfoArray else property.areaInfoArray?.copy(
                    newProperty.areaInfoArray!!
                )
                parseAreaInfoArray(newProperty, deviceDTO)
            }
            if (newProperty.areaInfo != null && (property.areaInfo?.time
                    ?: 0L) < newProperty.areaInfo!!.time
            ) if (property.areaInfo == null) property.areaInfo =
                newProperty.areaInfo else property.areaInfo?.copy(
                newProperty.areaInfo!!
            )
            if (newProperty.mcuVersion != null && (property.mcuVersion?.time
                    ?: 0L) < newProperty.mcuVersion!!.time
            ) if (property.mcuVersion == null) property.mcuVersion =
                newProperty.mcuVersion else property.mcuVersion?.copy(
                newProperty.mcuVersion!!
            )
            if (newProperty.totalCleanAreas != null && (property.totalCleanAreas?.time
                    ?: 0L) < newProperty.totalCleanAreas!!.time
            ) if (property.totalCleanAreas == null) property.totalCleanAreas =
                newProperty.totalCleanAreas else property.totalCleanAreas?.copy(
                newProperty.totalCleanAreas!!
            )
            //多层属性信息
            if (newProperty.multiMapData0 != null && (property.multiMapData0?.time
                    ?: 0L) < newProperty.multiMapData0!!.time
            ) if (property.multiMapData0 == null) property.multiMapData0 =
                newProperty.multiMapData0 else property.multiMapData0?.copy(
                newProperty.multiMapData0!!
            )
            // Each multi-map slot is stored as a separate field and merged on its own timestamp.
            if (newProperty.multiMapData1 != null && (property.multiMapData1?.time
                    ?: 0L) < newProperty.multiMapData1!!.time
            ) if (property.multiMapData1 == null) property.multiMapData1 =
                newProperty.multiMapData1 else property.multiMapData1?.copy(
                newProperty.multiMapData1!!
            )
            if (newProperty.multiMapData2 != null && (property.multiMapData2?.time
                    ?: 0L) < newProperty.multiMapData2!!.time
            ) if (property.multiMapData2 == null) property.multiMapData2 =
                newProperty.multiMapData2 else property.multiMapData2?.copy(
                newProperty.multiMapData2!!
            )
            if (newProperty.multiMapsInfo != null && (property.multiMapsInfo?.time
                    ?: 0L) < newProperty.multiMapsInfo!!.time
            ) if (property.multiMapsInfo == null) property.multiMapsInfo =
                newProperty.multiMapsInfo else property.multiMapsInfo?.copy(
                newProperty.multiMapsInfo!!
            )

            if (newProperty.countDown != null && (property.countDown?.time
                    ?: 0L) < newProperty.countDown!!.time
            ) if (property.countDown == null) property.countDown =
                newProperty.countDown else property.countDown?.copy(
                newProperty.countDown!!
            )

            if (newProperty.pedestrianDetection != null && (property.pedestrianDetection?.time
                    ?: 0L) < newProperty.pedestrianDetection!!.time
            ) if (property.pedestrianDetection == null) property.pedestrianDetection =
                newProperty.pedestrianDetection else property.pedestrianDetection?.copy(
                newProperty.pedestrianDetection!!
            )

            if (newProperty.furniture != null && (property.furniture?.time
                    ?: 0L) < newProperty.furniture!!.time
            ) if (property.furniture == null) property.furniture =
                newProperty.furniture else property.furniture?.copy(
                newProperty.furniture!!
            )

            // The trailing comma in the copy call is only syntax and passes the single argument.
            if (newProperty.robotPos != null && (property.robotPos?.time
                    ?: 0L) < newProperty.robotPos!!.time
            ) if (property.robotPos == null) property.robotPos =
                newProperty.robotPos else property.robotPos?.copy(
                newProperty.robotPos!!,
            )

            if (newProperty.multiCleanMode != null && (property.multiCleanMode?.time
                    ?: 0L) < newProperty.multiCleanMode!!.time
            ) if (property.multiCleanMode == null) property.multiCleanMode =
                newProperty.multiCleanMode else property.multiCleanMode?.copy(
                newProperty.multiCleanMode!!
            )

            if (newProperty.mapArea != null && (property.mapArea?.time
                    ?: 0L) < newProperty.mapArea!!.time
            ) if (property.mapArea == null) property.mapArea =
                newProperty.mapArea else property.mapArea?.copy(
                newProperty.mapArea!!
            )

            if (newProperty.endCleanTime != null && (property.endCleanTime?.time
                    ?: 0L) < newProperty.endCleanTime!!.time
            ) if (property.endCleanTime == null) property.endCleanTime =
                newProperty.endCleanTime else property.endCleanTime?.copy(
                newProperty.endCleanTime!!
            )

            if (newProperty.readHisPath != null && (property.readHisPath?.time
                    ?: 0L) < newProperty.readHisPath!!.time
            ) if (property.readHisPath == null) property.readHisPath =
                newProperty.readHisPath else property.readHisPath?.copy(
                newProperty.readHisPath!!
            )
            // Runs after every field is merged, so the battery adjustment sees the final workMode
            // and batteryState.
            handleBattery(property)
        } else {
            // Runs before the clone, so it mutates the caller's newProperty itself, and the clone
            // takes the adjusted values.
            handleBattery(newProperty)
            // Stores a clone, so later changes to the report object do not alter the stored
            // property.
            deviceDTO.property = newProperty.clone()
            // On a first report both parsers run unconditionally. Each one leaves its target
            // untouched when its field is missing or empty.
            parseDevMap(newProperty, deviceDTO)
            parseAreaInfoArray(newProperty, deviceDTO)
        }
    }

    //充电状态下，长时间充电后，电量自动应用电量等级提示
    private fun handleBattery(oldProperty: IotProperty) {
        // Raises a level of 95 or more while the robot is charging, based on time since the last
        // battery timestamp, and switches workMode to full charge at 100. Without a battery value
        // nothing happens. Any workMode other than Charging is skipped, including FullCharge, so a
        // full-charge state is never re-checked here.
        if (oldProperty.batteryState?.value == null) return
        if ((oldProperty.workMode?.value
                ?: 0) == WorkState.Charging.rawValue
        ) {
            var curBattery = oldProperty.batteryState?.value ?: 0
            val preTime = oldProperty.batteryState?.time ?: 0L
            // Below 95, no level is added, but an exact 100 still triggers the full-charge switch
            // below.
            if (curBattery >= 95) {
                val curTime = TimeManager.get().serverTime
                var needUpdate = true
                // Elapsed time in whole seconds. Both times come from server time in milliseconds.
                val delta = (curTime - preTime) / 1000
                // One point is added per full 3-minute step, up to 5. For example, at 96 with 10
                // minutes elapsed (600 s, more than 540 s), 3 is added to give 99.
                if (delta > 15 * 60) {
                    curBattery += 5
                } else if (delta > 12 * 60) {
                    curBattery += 4
                } else if (delta > 9 * 60) {
                    curBattery += 3
                } else if (delta > 6 * 60) {
                    curBattery += 2
                } else if (delta > 3 * 60) {
                    curBattery += 1
                } else {
                    needUpdate = false
                }
                // When a step is applied, the time is reset to now. The next step is then counted
                // from this synthetic update, not from the device's last report.
                if (needUpdate) {
                    // Caps the level at 100. For example, 98 plus 5 becomes 100, not 103.
                    if (curBattery > 100) curBattery = 100
                    oldProperty.batteryState?.value = curBattery
                    oldProperty.batteryState?.time = curTime
                }
            }
            // A level of 100, reported or computed, switches workMode to FullCharge. This stops
            // further increments and enables the guard in the merge that keeps lower readings from
            // overwriting the level.
            if ((oldProperty.batteryState?.value ?: 0) == 100) {
                oldProperty.workMode?.value = WorkState.FullCharge.rawValue
                oldProperty.batteryState?.time = TimeManager.get().serverTime
            }
        }
    }

    //多层地图保存
    fun saveMultiFloor(eventTopic: EventTopic) {
        // Sends a save only while this device's MMKV flag, keyed by iotId, is true. The flag
        // defaults to false, so a device without it is skipped. The flag is cleared once saving is
        // done or not needed.
        if (!MMKV.defaultMMKV().decodeBool(eventTopic.iotId, false)) return
        val deviceList = GlobalData.get().deviceList
        // The device must already be in GlobalData's list. The map is read from its stored, merged
        // property, not from the event itself.
        if (deviceList.isNullOrEmpty() || deviceList.find { it.iotId == eventTopic.iotId } == null) return
        val dto = deviceList.find { it.iotId == eventTopic.iotId }
        val iotProperty = dto!!.property ?: return
        // Without a parsed map or mapId there is nothing to save, and the flag stays set for a
        // later event.
        val mapData = parseMapData(iotProperty)
        if (mapData == null || mapData.mapId == null) return
        // Existing floor maps come from the first string of multiMapsInfo, or null if that is
        // absent.
        val multiFloorInfo = parseMultiFloorInfo(iotProperty.multiMapsInfo)
        var maps: List<MultiFloorInfo.Map>? = null
        var exist = false
        var equal = false
        // The also call captures maps so it can be used below. Without a non-empty list, neither
        // exist nor equal is set, and the save goes ahead.
        if (multiFloorInfo?.maps?.also { maps = it } != null && maps!!.isNotEmpty()) {
            for (mapInfo in maps!!) {
                // Each entry's mapId is compared with the current mapId.
                val mapId = mapInfo.mapId
                if (mapData.mapId == mapId) {
                    exist = true
                    break
                }
            }
            // Three stored maps counts as full. For example, with 3 maps and a new mapId, nothing
            // is saved.
            equal = maps!!.size == 3
        }
        // A map already saved, or a full list, clears the flag so later events stop checking.
        if (exist || equal) {
            MMKV.defaultMMKV().encode(eventTopic.iotId, false)
            return
        }
        // The request runs on a new IO coroutine. The method returns before it finishes, and the
        // flag is cleared only inside it.
        CoroutineScope(Dispatchers.IO).launch {
            val extra = HashMap<String, Any?>()
            // The extra map is sent as a JSON string inside args, not as a nested object.
            extra["type"] = "local"
            extra["mapId"] = mapData.mapId
            val args = HashMap<String, Any>()
            args["operate"] = "save"
            args["extra"] = GsonUtils.objToJson(extra)
            val params = HashMap<String, Any?>()
            params["iotId"] = eventTopic.iotId
            params["identifier"] = "MapOperate"
            params["args"] = args
            // Invokes the device's MapOperate service through the cloud endpoint with operate set
            // to save.
            val aliResult = AliHttps.post(
                params,
                "/thing/service/invoke",
                "1.0.5"
            )
            // Only a 200 code clears the flag. Any other result leaves it set, so a later call to
            // saveMultiFloor tries again.
            if (aliResult.code == 200) {
                MMKV.defaultMMKV().encode(eventTopic.iotId, false)
            }
        }
    }

    /**
     * Turns the first string of multiMapsInfo into a MultiFloorInfo. It returns null when the
     * value is null, an empty list, or an empty first string.
     */
    private fun parseMultiFloorInfo(multiMapsInfo: StringListValue?): MultiFloorInfo? {
        var value: List<String>? = null
        var mapData: String? = null
        // The also calls capture value and the first entry inside the condition, so the non-null
        // asserts in the body are backed by the checks in the same condition.
        if (multiMapsInfo != null && multiMapsInfo.value.also {
                value = it
            } != null && value!!.isNotEmpty() && value!![0].also { mapData = it } != null && !TextUtils.isEmpty(
                mapData
            )
        ) {
            // Escaped quotes are unescaped before parsing, so a string like {\"maps\":[]} reaches
            // Gson as {"maps":[]}.
            return GsonUtils.objFromJson(
                mapData!!.replace("\\\"", "\"", false),
                MultiFloorInfo::class.java
            )
        }
        return null
    }

    /**
     * Same first-string parsing as parseDevMap, but it returns the map instead of storing it.
     * saveMultiFloor uses it on the stored property.
     */
    private fun parseMapData(parseDps: IotProperty): MapData? {
        var value: List<String>? = null
        var mapData: String? = null
        // Null, an empty list, or an empty first string all give null.
        if (parseDps.devMapSend != null && parseDps.devMapSend!!.value.also {
                value = it
            } != null && value!!.isNotEmpty() && value!![0].also { mapData = it } != null && !TextUtils.isEmpty(
                mapData
            )
        ) {
            // The result depends on GsonUtils returning a MapBean or null. Only a non-null bean's
            // data is returned.
            val mapBean = GsonUtils.objFromJson(
                mapData!!.replace("\\\"", "\"", false),
                MapBean::class.java
            )
            if (mapBean != null) {
                return mapBean.data
            }
        }
        return null
    }

    /**
     * Parses the first string of areaInfoArray into deviceDTO.areaInfoProperty. It leaves the
     * field unchanged when the string is missing or empty.
     */
    private fun parseAreaInfoArray(newProperty: IotProperty, deviceDTO: IotDeviceDTO) {
        var areaInfoProperty: String? = null
        var value: List<String>? = null
        if (newProperty.areaInfoArray != null && newProperty.areaInfoArray!!.value.also {
                value = it
            } != null && value!!.isNotEmpty() && value!![0].also { areaInfoProperty = it } != null && !TextUtils.isEmpty(
                areaInfoProperty
            )
        ) {
            // Beyond unescaping, quotes around embedded objects are removed. For example,
            // {"a":"{"b":1}"} becomes {"a":{"b":1}}. Any literal "{ or }" inside a string value is
            // stripped as well.
            deviceDTO.areaInfoProperty = GsonUtils.objFromJson(
                areaInfoProperty!!.replace("\\\"", "\"", false)
                    .replace("\"{", "{", false)
                    .replace("}\"", "}", false),
                AreaInfoProperty::class.java
            )
        }
    }

    /**
     * Called from the merge whenever a newer devMapSend arrives, and on the first report. It
     * stores the parsed map data on the DTO.
     */
    private fun parseDevMap(newProperty: IotProperty, deviceDTO: IotDeviceDTO) {
        var value: List<String>? = null
        var mapData: String? = null
        // When the first string is missing or empty, the DTO keeps its previous mapData.
        if (newProperty.devMapSend != null && newProperty.devMapSend!!.value.also {
                value = it
            } != null && value!!.isNotEmpty() && value!![0].also { mapData = it } != null && !TextUtils.isEmpty(
                mapData
            )
        ) {
            val mapBean = GsonUtils.objFromJson(
                mapData!!.replace("\\\"", "\"", false),
                MapBean::class.java
            )
            if (mapBean != null) {
                // Assigned only for a non-null bean, so a report that fails to parse leaves the
                // earlier map in place.
                deviceDTO.mapData = mapBean.data
            }
        }
    }

}
