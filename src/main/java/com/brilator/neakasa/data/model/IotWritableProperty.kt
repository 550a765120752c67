/*
 * Declares top-level default values for named device properties, grouped by the existing comments
 * into app-displayed and upload-only sets. Scalars and strings are compile-time constants inlined
 * at each use, while array-typed entries are plain vals because Kotlin allows const only for
 * primitives and String.
 */
package com.brilator.neakasa.data.model

/** 云端状态播报开关（开启后仅响应云端app操作） */
const val AppState:Boolean = false
const val AppRemoteCtrl = 1
const val WIFI_AP_BSSID:String = ""
const val WIFI_Band:String = ""
const val WiFI_SNR = 0
const val WiFI_RSSI = 0
const val WIFI_Channel = 0
const val WifiIp:String = ""
const val LidarCollision = 1
const val AreaInfo = ""
/**
 * Array defaults are ordinary vals, so callers can still change their elements.
 */
val AreaInfoArray:Array<String> = arrayOf()
const val TimeTactics:String = ""
const val WindPower = 0
const val WorkMode = 0
const val Quite = false
const val Mop = false
const val Water = 10

// （以下参数）分两类处理
// 1.由APP显示，供使用者参考
const val DustFreq = 0
const val MainBrushTime = 0
const val SideBrushTime = 0
const val SensorTime = 0
const val FilterTime = 0
const val TotalCleanAreas = 0

// 2.仅上传数据（测试人员）
val LocalTimer:Array<Any> = arrayOf()	/*定时预约数据格式{"data":[{"period":[4200,4320],"enable":true,"cycle":255}],"enable":true}*/
val Progress:Array<Any> = arrayOf()	/*统计数据格式		{"data":[10518000]}*/

const val Vol = 0
const val LedSwitch = false
const val Nickname:String = ""
const val ForbidMode = false
const val PauseSwitch = false
const val GitCnt = 0
const val McuVersion:String = ""
val MultiMapData0:Array<String> = arrayOf()
val MultiMapData1:Array<String> = arrayOf()
val MultiMapData2:Array<String> = arrayOf()
val MultiMapsInfo:Array<String> = arrayOf()
const val WorkStationLed = false
//机器站样式 1->新样式
const val WorkstationType = 0
