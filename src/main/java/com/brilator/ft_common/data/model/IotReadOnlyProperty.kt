package com.brilator.ft_common.data.model

/** 是否为设置建图模式
 * 1 表示进入地图
 * */
const val SubMode: Int = 0

/** 总清扫次数 */
const val TotalCleanTimes: Int = 0

/** 总清扫面积
 * 单位: ㎡
 * */
const val CleanAreas: Int = 0

/** 总清扫时间
 * 单位: 分钟
 * */
const val CleanRunTime: Double = 0.0

/** 累计工作时间 单位分钟 */
const val RunTimes: Int = 0

/** 电池电量 */
const val BatteryState: Double = 0.01

/** 机器人 mac 地址 */
const val MACAddress: String = ""

/** 当前机器人位置 */
val RobotPos: IntArray = IntArray(0)

/** 更新地图 下载进度 "" 表示更新完成 0-100 -1 表示出错 */
const val UpdateMapProgress: String = ""

/** 语音包 下载进度 "" 表示更新完成 0-100 -1 表示出错 */
const val VoicePackProgress: String = ""

/* 下发地图包 */
val DevMapSend: Array<String> = emptyArray()

/* 中间路径_1 */
val MidPath1: Array<String> = emptyArray()

/* 中间路径_2 */
val MidPath2: Array<String> = emptyArray()

/* 历史路径 */
val HisPath: Array<String> = emptyArray()
