/*
 * Holds one snapshot of a device's reported properties as a Gson-mapped data class, where each
 * JSON key becomes a nullable wrapper-typed property. When Gson deserializes a JSON object, it
 * fills the fields named by their @SerializedName keys, and a key absent from the payload leaves
 * its field null. clone() builds a fresh IotProperty from the clone() of every non-null field.
 * copy(a) instead overwrites this instance's fields in place with clones of a's fields, so code
 * holding a reference to this object sees the new values. Both methods have to name the same
 * fields as the constructor for a snapshot to be complete.
 */
package com.brilator.ft_common.data.model.iot_property

import com.google.gson.annotations.SerializedName
import com.brilator.ft_common.data.model.d1pro.CountDown
import com.brilator.ft_common.data.model.d1pro.Furniture
import com.brilator.ft_common.data.model.d1pro.PedestrianDetection

data class IotProperty(

    @SerializedName("AreaInfo")

    var areaInfo: StringValue?,
    @SerializedName("AreaInfoArray")
    var areaInfoArray: StringListValue?,
    @SerializedName("BatteryState")
    var batteryState: IntValue?,
    @SerializedName("CleanAreas")
    var cleanAreas: IntValue?,
    @SerializedName("CleanRunTime")
    var cleanRunTime: IntValue?,
    @SerializedName("CountDownList")
    var countDownList: CountDownList?,
    @SerializedName("CurPath")
    var curPath: StringListValue?,
    @SerializedName("DevMapSend")
    var devMapSend: StringListValue?,
    @SerializedName("DustFreq")
    var dustFreq: IntValue?,
    @SerializedName("FilterTime")
    var filterTime: IntValue?,
    @SerializedName("ForbidMode")
    var forbidMode: IntValue?,
    @SerializedName("GitCnt")
    var gitCnt: IntValue?,
    @SerializedName("HisPath")
    var hisPath: StringListValue?,
    @SerializedName("GhHisPath")
    var ghHisPath: StringValue?,
    @SerializedName("ghHisPath")
    var ghHisPath_2: StringListValue?,
    @SerializedName("RtPath")
    var rtPath: StringValue?,
    @SerializedName("LedSwitch")
    var ledSwitch: IntValue?,
    @SerializedName("WorkStationLed")
    var workStationLed: IntValue?,
    @SerializedName("LidarCollision")
    var lidarCollision: IntValue?,
    @SerializedName("LocalTimer")
    var localTimer: AnyListValue?,
    var MACAddress: StringValue?,
    @SerializedName("MainBrushTime")
    var mainBrushTime: IntValue?,
    @SerializedName("McuVersion")
    var mcuVersion: StringValue?,
    @SerializedName("Mop")
    var mop: IntValue?,
    @SerializedName("MopCleanMode")
    var mopCleanMode: IntValue?,
    @SerializedName("Nickname")
    var nickname: StringValue?,
    @SerializedName("PauseSwitch")
    var pauseSwitch: IntValue?,
    @SerializedName("Quiet")
    var quiet: IntValue?,
    @SerializedName("RunTimes")
    var runTimes: IntValue?,
    @SerializedName("SensorTime")
    var sensorTime: IntValue?,
    @SerializedName("SideBrushTime")
    var sideBrushTime: IntValue?,
    @SerializedName("SubMode")
    var subMode: IntValue?,
    @SerializedName("TimeTactics")
    var timeTactics: StringValue?,
    @SerializedName("TotalCleanAreas")
    var totalCleanAreas: IntValue?,
    @SerializedName("TotalCleanTimes")
    var totalCleanTimes: IntValue?,
    @SerializedName("UpdateMapProgress")
    var updateMapProgress: StringValue?,
    @SerializedName("VoicePackProgress")
    var voicePackProgress: StringValue?,
    @SerializedName("Progress")
    var progress: Progress?,
    @SerializedName("Vol")
    var vol: IntValue?,
    var WIFI_AP_BSSID: StringValue?,
    var WIFI_Band: StringValue?,
    var WIFI_Channel: IntValue?,
    @SerializedName("Water")
    var water: IntValue?,
    @SerializedName("WiFI_RSSI")
    var wiFI_RSSI: IntValue?,
    @SerializedName("WifiIp")
    var wifiIp: StringValue?,
    @SerializedName("WindPower")
    var windPower: IntValue?,
    @SerializedName("WorkMode")
    var workMode: IntValue?,
    @SerializedName("WorkstationType")
    var workstationType: IntValue?,
    @SerializedName("MultiMapData0")
    var multiMapData0: StringListValue?,
    @SerializedName("MultiMapData1")
    var multiMapData1: StringListValue?,
    @SerializedName("MultiMapData2")
    var multiMapData2: StringListValue?,
    @SerializedName("MultiMapsInfo")
    var multiMapsInfo: StringListValue?,
    @SerializedName("RotationDegree")
    var rotationDegree: IntValue?,
    @SerializedName("CountDown")
    var countDown : CountDown?,
    @SerializedName("PedestrianDetection")
    var pedestrianDetection : PedestrianDetection?,
    @SerializedName("Furniture")
    var furniture : Furniture?,

    @SerializedName("RobotPos")

    var robotPos : IntListValue?,

    @SerializedName("MultiCleanMode")

    var multiCleanMode : IntValue?,
    @SerializedName("MapArea")
    var mapArea : IntValue?,
    @SerializedName("EndCleanTime")
    var endCleanTime: IntValue?,
    @SerializedName("ReadHisPath")
    var readHisPath: IntValue?
) : Cloneable<IotProperty>, Copy<IotProperty> {
    // Every field is passed by name and none has a default, so adding a constructor property
    // without listing it here stops compilation; this keeps clone() in step with the constructor.
    // A null field stays null in the result, while a non-null one is replaced by whatever its own
    // clone() returns. How deep the result is therefore depends on each wrapper's clone().
    override fun clone() = IotProperty(
        areaInfo = areaInfo?.clone(),
        areaInfoArray = areaInfoArray?.clone(),
        batteryState = batteryState?.clone(),
        cleanAreas = cleanAreas?.clone(),
        cleanRunTime = cleanRunTime?.clone(),
        countDownList = countDownList?.clone(),
        curPath = curPath?.clone(),
        devMapSend = devMapSend?.clone(),
        dustFreq = dustFreq?.clone(),
        filterTime = filterTime?.clone(),
        forbidMode = forbidMode?.clone(),
        gitCnt = gitCnt?.clone(),
        hisPath = hisPath?.clone(),
        ghHisPath = ghHisPath?.clone(),
        ghHisPath_2 = ghHisPath_2?.clone(),
        rtPath = rtPath?.clone(),
        ledSwitch = ledSwitch?.clone(),
        workStationLed = workStationLed?.clone(),
        lidarCollision = lidarCollision?.clone(),
        localTimer = localTimer?.clone(),
        MACAddress = MACAddress?.clone(),
        mainBrushTime = mainBrushTime?.clone(),
        mcuVersion = mcuVersion?.clone(),
        mop = mop?.clone(),
        mopCleanMode = mopCleanMode?.clone(),
        nickname = nickname?.clone(),
        pauseSwitch = pauseSwitch?.clone(),
        quiet = quiet?.clone(),
        runTimes = runTimes?.clone(),
        sensorTime = sensorTime?.clone(),
        sideBrushTime = sideBrushTime?.clone(),
        subMode = subMode?.clone(),
        timeTactics = timeTactics?.clone(),
        totalCleanAreas = totalCleanAreas?.clone(),
        totalCleanTimes = totalCleanTimes?.clone(),
        updateMapProgress = updateMapProgress?.clone(),
        voicePackProgress = voicePackProgress?.clone(),
        progress = progress?.clone(),
        vol = vol?.clone(),
        WIFI_AP_BSSID = WIFI_AP_BSSID?.clone(),
        WIFI_Band = WIFI_Band?.clone(),
        WIFI_Channel = WIFI_Channel?.clone(),
        water = water?.clone(),
        wiFI_RSSI = wiFI_RSSI?.clone(),
        wifiIp = wifiIp?.clone(),
        windPower = windPower?.clone(),
        workMode = workMode?.clone(),
        workstationType = workstationType?.clone(),
        multiMapData0 = multiMapData0?.clone(),
        multiMapData1 = multiMapData1?.clone(),
        multiMapData2 = multiMapData2?.clone(),
        multiMapsInfo = multiMapsInfo?.clone(),
        rotationDegree = rotationDegree?.clone(),
        countDown = countDown?.clone(),
        pedestrianDetection = pedestrianDetection?.clone(),
        furniture = furniture?.clone(),
        robotPos = robotPos?.clone(),
        multiCleanMode = multiCleanMode?.clone(),
        mapArea = mapArea?.clone(),
        endCleanTime = endCleanTime?.clone(),
        readHisPath = readHisPath?.clone()
    )

    // Unlike clone(), this mutates the receiver and returns nothing, keeping its identity for
    // every holder of the reference. Each field is taken from a, nulls included: if this.vol holds
    // a value and a.vol is null, vol is null afterwards rather than keeping the old value. Nothing
    // forces this list to match the constructor, so a field left out here silently keeps its
    // previous value after a copy.
    override fun copy(a:IotProperty){
        // Each line reads only from a and writes only its own field, so the order of the lines
        // does not matter. Passing this as a still gives each field a clone of its current value.
        areaInfo = a.areaInfo?.clone()
        areaInfoArray = a.areaInfoArray?.clone()
        batteryState = a.batteryState?.clone()
        cleanAreas = a.cleanAreas?.clone()
        cleanRunTime = a.cleanRunTime?.clone()
        countDownList = a.countDownList?.clone()
        curPath = a.curPath?.clone()
        devMapSend = a.devMapSend?.clone()
        dustFreq = a.dustFreq?.clone()
        filterTime = a.filterTime?.clone()
        forbidMode = a.forbidMode?.clone()
        gitCnt = a.gitCnt?.clone()
        hisPath = a.hisPath?.clone()
        // Filled from the JSON key GhHisPath, whose lower-case twin ghHisPath fills ghHisPath_2.
        ghHisPath = a.ghHisPath?.clone()
        // ghHisPath and ghHisPath_2 are separate fields of different wrapper types, so each must be
        // copied on its own.
        ghHisPath_2 = a.ghHisPath_2?.clone()
        rtPath = a.rtPath?.clone()
        ledSwitch = a.ledSwitch?.clone()
        workStationLed = a.workStationLed?.clone()
        lidarCollision = a.lidarCollision?.clone()
        // localTimer is the only AnyListValue field, so the clone() called here is that type's own
        // rather than one of the string or int list wrappers'.
        localTimer = a.localTimer?.clone()
        // MACAddress has no @SerializedName, so Gson uses the field name MACAddress itself as the
        // JSON key; renaming the property would change the key it reads.
        MACAddress = a.MACAddress?.clone()
        mainBrushTime = a.mainBrushTime?.clone()
        mcuVersion = a.mcuVersion?.clone()
        mop = a.mop?.clone()
        mopCleanMode = a.mopCleanMode?.clone()
        nickname = a.nickname?.clone()
        pauseSwitch = a.pauseSwitch?.clone()
        quiet = a.quiet?.clone()
        runTimes = a.runTimes?.clone()
        sensorTime = a.sensorTime?.clone()
        sideBrushTime = a.sideBrushTime?.clone()
        subMode = a.subMode?.clone()
        timeTactics = a.timeTactics?.clone()
        totalCleanAreas = a.totalCleanAreas?.clone()
        totalCleanTimes = a.totalCleanTimes?.clone()
        updateMapProgress = a.updateMapProgress?.clone()
        voicePackProgress = a.voicePackProgress?.clone()
        // progress is typed Progress rather than a Value wrapper, so what this clone copies is set
        // by that class.
        progress = a.progress?.clone()
        vol = a.vol?.clone()
        // WIFI_AP_BSSID, WIFI_Band and WIFI_Channel also rely on their field names as JSON keys,
        // so renaming any of them would change the key Gson reads.
        WIFI_AP_BSSID = a.WIFI_AP_BSSID?.clone()
        WIFI_Band = a.WIFI_Band?.clone()
        WIFI_Channel = a.WIFI_Channel?.clone()
        water = a.water?.clone()
        // The JSON key for wiFI_RSSI is WiFI_RSSI, with its own mixed casing, and it must match
        // the payload exactly for the field to be filled.
        wiFI_RSSI = a.wiFI_RSSI?.clone()
        wifiIp = a.wifiIp?.clone()
        windPower = a.windPower?.clone()
        workMode = a.workMode?.clone()
        workstationType = a.workstationType?.clone()
        multiMapData0 = a.multiMapData0?.clone()
        multiMapData1 = a.multiMapData1?.clone()
        multiMapData2 = a.multiMapData2?.clone()
        multiMapsInfo = a.multiMapsInfo?.clone()
        rotationDegree = a.rotationDegree?.clone()
        // countDown, pedestrianDetection and furniture use the d1pro model types imported above
        // rather than the Value wrappers, so their clone() behaviour is set by those classes.
        countDown = a.countDown?.clone()
        pedestrianDetection = a.pedestrianDetection?.clone()
        furniture = a.furniture?.clone()
        // robotPos is the only IntListValue field, read from the key RobotPos.
        robotPos = a.robotPos?.clone()
        multiCleanMode= a.multiCleanMode?.clone()
        mapArea = a.mapArea?.clone()
        endCleanTime = a.endCleanTime?.clone()
        // readHisPath is the last constructor property; a new property added after it needs a
        // matching line here as well as its entry in clone().
        readHisPath = a.readHisPath?.clone()
    }
}
