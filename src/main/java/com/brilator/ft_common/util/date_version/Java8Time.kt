/*
 * Implements DateProtocol with java.time for API 26 and above. Each method reads the clock and
 * ZoneId.systemDefault() afresh and keeps no state. There is no seconds-or-milliseconds detection
 * here. Each method reads its timestamp argument in one fixed unit: seconds in most methods,
 * milliseconds in formatTimestampToStr.
 */
package com.brilator.ft_common.util.date_version

import android.text.TextUtils
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.Pair

object Java8Time : DateProtocol {

    override fun getTodayOrTomorrowTimestamp(hour: Int, min: Int): Long {
        val zoneId = ZoneId.systemDefault()
        val nowDate = LocalDate.now(zoneId)
        val nowTime = LocalTime.now(zoneId)
        val targetTime = LocalTime.of(hour, min)
        // The target counts as today only if it is strictly later than now; an equal or earlier
        // time moves to tomorrow, and the result is epoch seconds in the default zone.
        // LocalTime.of throws DateTimeException when hour or min is out of range.
        return if (targetTime.isAfter(nowTime)) {
            LocalDateTime.of(nowDate, targetTime).atZone(zoneId).toEpochSecond()
        } else {
            LocalDateTime.of(nowDate.plusDays(1), targetTime).atZone(zoneId).toEpochSecond()
        }
    }

    override fun getTimestampMonthDayStr(timestamp: Long): String {
        // The timestamp is read as epoch seconds, here and in getTimestampHourMinStr.
        val dateTime: LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(timestamp), ZoneId.systemDefault())
        return String.format("%02d/%02d", dateTime.month.value, dateTime.dayOfMonth)
    }

    override fun getTimestampHourMinStr(timestamp: Long): String {
        val dateTime: LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(timestamp), ZoneId.systemDefault())
        return String.format("%02d:%02d", dateTime.hour, dateTime.minute)
    }

    override fun formatTimestampToStr(timestamp: Long, formatter: String): String {
        val fmtStr = if (TextUtils.isEmpty(formatter)) {
            "yyyy-MM-dd HH:mm:ss"
        } else {
            formatter
        }
        // The timestamp is read as epoch milliseconds. A DateTimeException while formatting yields
        // the empty string.
        val time = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault())
        val fmt = DateTimeFormatter.ofPattern(fmtStr)
        return try {
            time.format(fmt)
        } catch (e: DateTimeException) {
            ""
        }
    }

    override fun getLast30Days(): List<Pair<String, Long>> {
        val today = LocalDate.now()
        var curDate = today.minusDays(29)
        val last30Days = mutableListOf<Pair<String, Long>>()
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // Runs from 29 days ago through today inclusive, giving 30 entries. Each is paired with
        // the epoch seconds of that date's start of day in the default zone.
        while (curDate.isBefore(today) || curDate.isEqual(today)) {
            val dateNew = LocalDate.of(curDate.year, curDate.month, curDate.dayOfMonth)
            val formatDate = dateNew.format(formatter)
            val timestamp = dateNew.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
            last30Days.add(Pair(formatDate, timestamp))
            curDate = curDate.plusDays(1)
        }
        return last30Days
    }

    override fun isCurrentDay(timestamp: Long): Boolean {
        // Reads epoch seconds and compares local dates in the default zone.
        val time = Instant.ofEpochSecond(timestamp).atZone(ZoneId.systemDefault())
        val nowTime = Instant.now().atZone(ZoneId.systemDefault())
        return time.toLocalDate().isEqual(nowTime.toLocalDate())
    }

    override fun getCurTimestamp(): Long {
        val zoneId = ZoneId.systemDefault()
        return ZonedDateTime.of(LocalDateTime.now(), zoneId).toInstant().toEpochMilli()
    }

    override fun getCurDayYMD(): String {
        val cal = LocalDate.now()
        return String.format("%d/%02d/%02d", cal.year, cal.month.value, cal.dayOfMonth)
    }

    override fun getCurDayStartTimestamp(): Long {
        val date = LocalDate.now()
        return date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
    }

    override fun getDayTimestamp(dayRange: Long, isMinus: Boolean): Long {
        val zoneID = ZoneId.systemDefault()
        val curDT = ZonedDateTime.of(LocalDateTime.now(), zoneID)
        val curLDT = curDT.toLocalDateTime()
        val calDate = if (isMinus) {
            curLDT.minusDays(dayRange)
        } else {
            curLDT.plusDays(dayRange)
        }
        // Shifts the local date-time by calendar days and converts it with the current offset to
        // epoch seconds, e.g. dayRange 1 without isMinus gives this time tomorrow.
        return calDate.toInstant(curDT.offset).toEpochMilli() / 1000
    }

    override fun getHourMinInSec(): Int {
        val dateTime = LocalDateTime.ofInstant(Instant.now(), ZoneId.systemDefault())
        // Seconds since midnight with seconds dropped, as in Java7Time.
        return dateTime.hour * 3600 + dateTime.minute * 60
    }

    override fun parseTimeStr(str: String, fmt: String): Long {
        if (TextUtils.isEmpty(str)) {
            return 0L
        }
        val formatter = DateTimeFormatter.ofPattern(fmt)
        return try {
            // Instant.from can only succeed if the parsed text fixes an instant, so the pattern
            // must carry a zone or offset. Otherwise the DateTimeException, like any
            // RuntimeException here, yields 0, as does empty input. On success the result is epoch
            // milliseconds.
            Instant.from(formatter.parse(str)).toEpochMilli()
        } catch (e: RuntimeException) {
            0L
        }
    }

}
