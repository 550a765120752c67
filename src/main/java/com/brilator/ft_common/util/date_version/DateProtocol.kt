package com.brilator.ft_common.util.date_version

import kotlin.Pair

/**
 * Date helpers with two implementations chosen by DateFactory. Timestamps are epoch seconds in
 * some methods and milliseconds in others, so check each method's notes before passing values
 * between them.
 */
interface DateProtocol {

    /**
     * 获取今天或者明天的事件戳
     */
    fun getTodayOrTomorrowTimestamp(hour: Int, min: Int): Long

    /**
     * 获取时间戳Date转MM/DD
     */
    fun getTimestampMonthDayStr(timestamp: Long): String

    /**
     * 获取时间戳Date转HH:mm
     */
    fun getTimestampHourMinStr(timestamp: Long): String

    /**
     * 获取时间戳格式化Date为格式化字符串默认yyyy-MM-dd HH:mm:ss
     */
    fun formatTimestampToStr(timestamp: Long, formatter: String): String

    /**
     * 获取最近30天的日期yyyy-MM-dd, timestamp
     */
    fun getLast30Days(): List<Pair<String, Long>>

    /**
     * 事件戳是否为当天
     */
    fun isCurrentDay(timestamp: Long): Boolean

    /**
     * 获取当前时间戳 Mills Sec
     */
    fun getCurTimestamp(): Long

    /**
     * 获取当前天时间戳 Mills Sec
     */
    fun getCurDayStartTimestamp(): Long

    /**
     * 获取当前天YMD
     */
    fun getCurDayYMD(): String

    /**
     * 获取时间戳 Sec
     */
    fun getDayTimestamp(dayRange: Long, isMinus: Boolean): Long

    /**
     * 获取当前时间的 时分，并转化为秒
     */
    fun getHourMinInSec(): Int


    /**
     * 解析时间字段 String ===> Long
     */
    fun parseTimeStr(str: String, fmt: String): Long
}
