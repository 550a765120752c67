package com.brilator.ft_common.data.model.iot_property

import com.brilator.ft_common.data.model.d1pro.CountDown
import com.brilator.ft_common.data.model.d1pro.Furniture
import com.brilator.ft_common.data.model.d1pro.PedestrianDetection

/**
 * Snapshot of device properties, one nullable wrapper per property, and null means the value is
 * absent. Because the fields are vars, equals and hashCode change when a field is reassigned, so
 * an instance used as a hash key or set member must not be mutated while it is stored. The
 * data-class copy() with named arguments shares the wrapper objects with the source. Use clone()
 * or copy(a) when the result must not alias them.
 */
data class IotProperty(

    var AreaInfo: StringValue?,
    var AreaInfoArray: StringListValue?,
    var BatteryState: IntValue?,
    var CleanAreas: IntValue?,
    var CleanRunTime: IntValue?,
    var CountDownList: CountDownList?,
    var CurPath: StringListValue?,
    var DevMapSend: StringListValue?,
    var DustFreq: IntValue?,
    var FilterTime: IntValue?,
    var ForbidMode: IntValue?,
    var GitCnt: IntValue?,
    var HisPath: StringListValue?,
    var GhHisPath: StringValue?,
    // Renamed getter: it would otherwise clash with the one generated for GhHisPath
    @get:JvmName("getGhHisPath_2")
    var ghHisPath: StringListValue?,
    var RtPath: StringValue?,
    var LedSwitch: IntValue?,
    var WorkStationLed: IntValue?,
    var LidarCollision: IntValue?,
    var LocalTimer: AnyListValue?,
    var MACAddress: StringValue?,
    var MainBrushTime: IntValue?,
    var McuVersion: StringValue?,
    var Mop: IntValue?,
    var MopCleanMode: IntValue?,
    var Nickname: StringValue?,
    var PauseSwitch: IntValue?,
    var Quiet: IntValue?,
    var RunTimes: IntValue?,
    var SensorTime: IntValue?,
    var SideBrushTime: IntValue?,
    var SubMode: IntValue?,
    var TimeTactics: StringValue?,
    var TotalCleanAreas: IntValue?,
    var TotalCleanTimes: IntValue?,
    var UpdateMapProgress: StringValue?,
    var VoicePackProgress: StringValue?,
    var Progress: Progress?,
    var Vol: IntValue?,
    var WIFI_AP_BSSID: StringValue?,
    var WIFI_Band: StringValue?,
    var WIFI_Channel: IntValue?,
    var Water: IntValue?,
    var WiFI_RSSI: IntValue?,
    var WifiIp: StringValue?,
    var WindPower: IntValue?,
    var WorkMode: IntValue?,
    var WorkstationType: IntValue?,
    var MultiMapData0: StringListValue?,
    var MultiMapData1: StringListValue?,
    var MultiMapData2: StringListValue?,
    var MultiMapsInfo: StringListValue?,
    var RotationDegree: IntValue?,
    var CountDown : CountDown?,
    var PedestrianDetection : PedestrianDetection?,
    var Furniture : Furniture?,

    var RobotPos : IntListValue?,

    var MultiCleanMode : IntValue?,
    var MapArea : IntValue?,
    var EndCleanTime: IntValue?,
    var ReadHisPath: IntValue?
) : Cloneable<IotProperty>, Copy<IotProperty> {
    // Builds a new instance in which each non-null field is replaced by that wrapper's clone() and
    // each null field stays null. The constructor has no defaults, so a field added to the class
    // fails to compile until it is listed here too.
    override fun clone() = IotProperty(
        AreaInfo = AreaInfo?.clone(),
        AreaInfoArray = AreaInfoArray?.clone(),
        BatteryState = BatteryState?.clone(),
        CleanAreas = CleanAreas?.clone(),
        CleanRunTime = CleanRunTime?.clone(),
        CountDownList = CountDownList?.clone(),
        CurPath = CurPath?.clone(),
        DevMapSend = DevMapSend?.clone(),
        DustFreq = DustFreq?.clone(),
        FilterTime = FilterTime?.clone(),
        ForbidMode = ForbidMode?.clone(),
        GitCnt = GitCnt?.clone(),
        HisPath = HisPath?.clone(),
        GhHisPath = GhHisPath?.clone(),
        ghHisPath = ghHisPath?.clone(),
        RtPath = RtPath?.clone(),
        LedSwitch = LedSwitch?.clone(),
        WorkStationLed = WorkStationLed?.clone(),
        LidarCollision = LidarCollision?.clone(),
        LocalTimer = LocalTimer?.clone(),
        MACAddress = MACAddress?.clone(),
        MainBrushTime = MainBrushTime?.clone(),
        McuVersion = McuVersion?.clone(),
        Mop = Mop?.clone(),
        MopCleanMode = MopCleanMode?.clone(),
        Nickname = Nickname?.clone(),
        PauseSwitch = PauseSwitch?.clone(),
        Quiet = Quiet?.clone(),
        RunTimes = RunTimes?.clone(),
        SensorTime = SensorTime?.clone(),
        SideBrushTime = SideBrushTime?.clone(),
        SubMode = SubMode?.clone(),
        TimeTactics = TimeTactics?.clone(),
        TotalCleanAreas = TotalCleanAreas?.clone(),
        TotalCleanTimes = TotalCleanTimes?.clone(),
        UpdateMapProgress = UpdateMapProgress?.clone(),
        VoicePackProgress = VoicePackProgress?.clone(),
        Progress = Progress?.clone(),
        Vol = Vol?.clone(),
        WIFI_AP_BSSID = WIFI_AP_BSSID?.clone(),
        WIFI_Band = WIFI_Band?.clone(),
        WIFI_Channel = WIFI_Channel?.clone(),
        Water = Water?.clone(),
        WiFI_RSSI = WiFI_RSSI?.clone(),
        WifiIp = WifiIp?.clone(),
        WindPower = WindPower?.clone(),
        WorkMode = WorkMode?.clone(),
        WorkstationType = WorkstationType?.clone(),
        MultiMapData0 = MultiMapData0?.clone(),
        MultiMapData1 = MultiMapData1?.clone(),
        MultiMapData2 = MultiMapData2?.clone(),
        MultiMapsInfo = MultiMapsInfo?.clone(),
        RotationDegree = RotationDegree?.clone(),
        CountDown = CountDown?.clone(),
        PedestrianDetection = PedestrianDetection?.clone(),
        Furniture = Furniture?.clone(),
        RobotPos = RobotPos?.clone(),
        MultiCleanMode = MultiCleanMode?.clone(),
        MapArea = MapArea?.clone(),
        EndCleanTime = EndCleanTime?.clone(),
        ReadHisPath = ReadHisPath?.clone()
    )

    // Overwrites this instance in place with clones of a's fields. It is a full replacement, not a
    // merge: a null field in a clears the matching field here. Callers holding this object see the
    // new values. Nothing forces this list to stay complete, so a newly added field left out here
    // keeps its old value silently. Passing this same instance as a is harmless, because each
    // field is replaced by a clone of itself.
    override fun copy(a:IotProperty){
        AreaInfo = a.AreaInfo?.clone()
        AreaInfoArray = a.AreaInfoArray?.clone()
        BatteryState = a.BatteryState?.clone()
        CleanAreas = a.CleanAreas?.clone()
        CleanRunTime = a.CleanRunTime?.clone()
        CountDownList = a.CountDownList?.clone()
        CurPath = a.CurPath?.clone()
        DevMapSend = a.DevMapSend?.clone()
        DustFreq = a.DustFreq?.clone()
        FilterTime = a.FilterTime?.clone()
        ForbidMode = a.ForbidMode?.clone()
        GitCnt = a.GitCnt?.clone()
        HisPath = a.HisPath?.clone()
        GhHisPath = a.GhHisPath?.clone()
        // GhHisPath and ghHisPath are separate fields of different wrapper types, so each must be
        // copied on its own.
        ghHisPath = a.ghHisPath?.clone()
        RtPath = a.RtPath?.clone()
        LedSwitch = a.LedSwitch?.clone()
        WorkStationLed = a.WorkStationLed?.clone()
        LidarCollision = a.LidarCollision?.clone()
        LocalTimer = a.LocalTimer?.clone()
        MACAddress = a.MACAddress?.clone()
        MainBrushTime = a.MainBrushTime?.clone()
        McuVersion = a.McuVersion?.clone()
        Mop = a.Mop?.clone()
        MopCleanMode = a.MopCleanMode?.clone()
        Nickname = a.Nickname?.clone()
        PauseSwitch = a.PauseSwitch?.clone()
        Quiet = a.Quiet?.clone()
        RunTimes = a.RunTimes?.clone()
        SensorTime = a.SensorTime?.clone()
        SideBrushTime = a.SideBrushTime?.clone()
        SubMode = a.SubMode?.clone()
        TimeTactics = a.TimeTactics?.clone()
        TotalCleanAreas = a.TotalCleanAreas?.clone()
        TotalCleanTimes = a.TotalCleanTimes?.clone()
        UpdateMapProgress = a.UpdateMapProgress?.clone()
        VoicePackProgress = a.VoicePackProgress?.clone()
        Progress = a.Progress?.clone()
        Vol = a.Vol?.clone()
        WIFI_AP_BSSID = a.WIFI_AP_BSSID?.clone()
        WIFI_Band = a.WIFI_Band?.clone()
        WIFI_Channel = a.WIFI_Channel?.clone()
        Water = a.Water?.clone()
        WiFI_RSSI = a.WiFI_RSSI?.clone()
        WifiIp = a.WifiIp?.clone()
        WindPower = a.WindPower?.clone()
        WorkMode = a.WorkMode?.clone()
        WorkstationType = a.WorkstationType?.clone()
        MultiMapData0 = a.MultiMapData0?.clone()
        MultiMapData1 = a.MultiMapData1?.clone()
        MultiMapData2 = a.MultiMapData2?.clone()
        MultiMapsInfo = a.MultiMapsInfo?.clone()
        RotationDegree = a.RotationDegree?.clone()
        CountDown = a.CountDown?.clone()
        PedestrianDetection = a.PedestrianDetection?.clone()
        Furniture = a.Furniture?.clone()
        RobotPos = a.RobotPos?.clone()
        MultiCleanMode= a.MultiCleanMode?.clone()
        MapArea = a.MapArea?.clone()
        EndCleanTime = a.EndCleanTime?.clone()
        ReadHisPath = a.ReadHisPath?.clone()
    }
}
