/*
 * Top-level values typed as String, Int, Double, IntArray or Array<String>; the const ones are
 * inlined at each use site.
 */
package com.brilator.neakasa.data.model

/** 系统只读常量 */
const val MACAddress = ""
const val UpdateMapProgress = ""
const val TotalCleanTimes = 0
const val RunTimes = 0
val RobotPos: IntArray = intArrayOf()           // 数组只能用 val
const val CleanAreas = 0
const val SubMode = 0
const val BatteryState = 0.01
const val VoicePackProgress = ""
const val CleanRunTime = 0.0

/**
 * Each array is empty and created once, so every reader shares the same instance.
 */
val DevMapSend: Array<String> = arrayOf()
val MidPath1: Array<String> = arrayOf()
val MidPath2: Array<String> = arrayOf()
val HisPath: Array<String> = arrayOf()
