/*
 * Implements DateProtocol with Calendar, Date and SimpleDateFormat for devices below API 26. Each
 * method builds its own Calendar or formatter from the current clock and the default time zone, so
 * the object holds nothing between calls. Timestamp arguments pass through getMillsSecond, which
 * accepts either epoch seconds or milliseconds. Results are in seconds or milliseconds depending
 * on the method.
 */
package com.brilator.ft_common.util.date_version

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.Pair
import kotlin.math.max

object Java7Time : DateProtocol {

    /**
     * 时间戳转换为毫秒
     */
    private fun getMillsSecond(originTime: Long): Long {
        // A value whose decimal form has exactly 10 characters is taken as epoch seconds and
        // scaled, e.g. 1234567890 becomes 1234567890000; any other length is treated as
        // milliseconds already.
        return if (originTime.toString().length == 10) {
            originTime * 1000
        } else {
            originTime
        }
    }

    override fun getTodayOrTomorrowTimestamp(hour: Int, min: Int): Long {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = Date()
        // Compares minutes of the day, ignoring seconds, clamped at zero. At 14:30 with a 09:00
        // target this gives 52200 - 32400 = 19800, so the result is tomorrow's 09:00 as epoch
        // seconds plus a fixed 86400. At 08:00, or in the same minute as the target, it gives 0
        // and stays today.
        val subTime = max((calendar[Calendar.HOUR_OF_DAY] * 3600 + calendar[Calendar.MINUTE] * 60) - (hour * 3600 + min * 60), 0)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, min)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return if (subTime > 0) {
            (calendar.timeInMillis / 1000) + 86400
        } else {
            (calendar.timeInMillis / 1000)
        }
    }

    override fun getTimestampMonthDayStr(timestamp: Long): String {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = Date(getMillsSecond(timestamp))
        return String.format("%02d/%02d", calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
    }

    override fun getTimestampHourMinStr(timestamp: Long): String {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = Date(getMillsSecond(timestamp))
        return String.format("%02d:%02d", calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE])
    }

    override fun formatTimestampToStr(timestamp: Long, formatter: String): String {
        val date = Date(getMillsSecond(timestamp))
        // An empty pattern falls back to the default. A pattern that SimpleDateFormat rejects
        // makes the method return the empty string.
        val str = if (TextUtils.isEmpty(formatter)) "yyyy-MM-dd HH:mm:ss" else formatter
        var resStr = ""
        try {
            resStr =  SimpleDateFormat(str, Locale.getDefault()).format(date)
        } catch (e: NullPointerException) {
        } catch (e: IllegalArgumentException) {
        }
        return resStr
    }

    override fun getLast30Days(): List<Pair<String, Long>> {
        val calendar = Calendar.getInstance(Locale.getDefault())
        val last30Days = mutableListOf<Pair<String, Long>>()
        val curTime = Date().time / 1000
        // Starts 29 days before now at the current time of day and steps one day at a time until
        // it passes now. This gives 30 entries labelled from 29 days ago through today, each
        // paired with epoch seconds at that time of day rather than midnight.
        var staTime = curTime - 29 * 24 * 3600
        var flg = true
        while(flg) {
            calendar.time = Date(staTime * 1000L)
            val date = String.format("%04d-%02d-%02d", calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
            last30Days.add(Pair(date, staTime))
            staTime += 24 * 3600
            if (staTime > curTime) {
                flg = false
            }
        }
        return last30Days
    }

    override fun isCurrentDay(timestamp: Long): Boolean {
        val date = Date(getMillsSecond(timestamp))
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = date
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // The same Calendar is reset to now only after the timestamp's fields have been read, so
        // both dates are compared in the default zone.
        calendar.time = Date()
        return year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) && day == calendar.get(Calendar.DAY_OF_MONTH)
    }

    override fun getCurTimestamp(): Long {
        return Date().time
    }

    override fun getCurDayStartTimestamp(): Long {
        val cal = Calendar.getInstance()
        cal.time = Date()
        // This set overload leaves milliseconds untouched, so they are cleared on the next line;
        // the result is local midnight in milliseconds.
        cal.set(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DATE], 0, 0, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    override fun getCurDayYMD(): String {
        val cal = Calendar.getInstance()
        cal.time = Date()
        return String.format("%d/%02d/%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
    }

    override fun getDayTimestamp(dayRange: Long, isMinus: Boolean): Long {
        val curTimestamp = (Date().time) / 1000
        return if (isMinus) {
            // Shifts by whole 86400-second days in epoch seconds, e.g. dayRange 2 with isMinus
            // gives now minus 172800.
            curTimestamp - 24 * 3600 * dayRange
        } else {
            curTimestamp + 24 * 3600 * dayRange
        }
    }

    override fun getHourMinInSec(): Int {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = Date()
        // Seconds since midnight with seconds dropped, e.g. 14:30 gives 52200.
        return calendar[Calendar.HOUR_OF_DAY] * 3600 + calendar[Calendar.MINUTE] * 60
    }

    override fun parseTimeStr(str: String, fmt: String): Long {
        if (TextUtils.isEmpty(str)) {
            return 0L
        }
        var timestamp = 0L
        try {
            // The US locale keeps month and day names independent of the device language. Empty
            // input or a ParseException yields 0; otherwise the result is epoch milliseconds.
            val fmtTrans = SimpleDateFormat(fmt, Locale.US)
            val date = fmtTrans.parse(str)
            timestamp = date?.time?:0L
        } catch (e: ParseException) {

        }
        return timestamp
    }

}
