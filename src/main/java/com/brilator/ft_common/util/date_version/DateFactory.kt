/*
 * Single entry point for the date helpers. Every DateProtocol call is passed unchanged to one of
 * two stateless implementations, chosen by the device's API level, so callers never choose between
 * the java.time and Calendar versions themselves. No state is kept between calls, and the calls
 * may be made in any order.
 */
package com.brilator.ft_common.util.date_version

import android.os.Build
import kotlin.Pair

object DateFactory : DateProtocol  {

    /**
     * Chooses Java8Time on Android O (API 26) and above, where java.time exists, and Java7Time
     * below it. The check runs on every forwarded call, and both targets are singleton objects, so
     * nothing is allocated.
     */
    private fun getExecutor() : DateProtocol {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Java8Time
        } else {
            Java7Time
        }
    }

    override fun getTodayOrTomorrowTimestamp(hour: Int, min: Int): Long {
        return getExecutor().getTodayOrTomorrowTimestamp(hour, min)
    }

    override fun getTimestampMonthDayStr(timestamp: Long): String {
        return getExecutor().getTimestampMonthDayStr(timestamp)
    }

    override fun getTimestampHourMinStr(timestamp: Long): String {
        return getExecutor().getTimestampHourMinStr(timestamp)
    }

    override fun formatTimestampToStr(timestamp: Long, formatter: String): String {
        return getExecutor().formatTimestampToStr(timestamp, formatter)
    }

    override fun getLast30Days(): List<Pair<String, Long>> {
        return getExecutor().getLast30Days()
    }

    override fun isCurrentDay(timestamp: Long): Boolean {
        return getExecutor().isCurrentDay(timestamp)
    }

    override fun getCurTimestamp(): Long {
        return getExecutor().getCurTimestamp()
    }

    override fun getCurDayStartTimestamp(): Long {
        return getExecutor().getCurDayStartTimestamp()
    }

    override fun getCurDayYMD(): String {
        return getExecutor().getCurDayYMD()
    }

    override fun getDayTimestamp(dayRange: Long, isMinus: Boolean): Long {
        return getExecutor().getDayTimestamp(dayRange, isMinus)
    }

    override fun getHourMinInSec(): Int {
        return getExecutor().getHourMinInSec()
    }

    override fun parseTimeStr(str: String, fmt: String): Long {
        return getExecutor().parseTimeStr(str, fmt)
    }

}
