package com.brilator.ft_common.util.kt_util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class GMTDateUtil private constructor() {
    companion object {
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { GMTDateUtil() }
        fun get() = instance
    }

    private val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as UTC and shifts it by the default zone's raw offset plus the
     * DST offset in effect at that instant. At UTC+8 without DST, "… 10:00:00" becomes "… 18:00:00". Unparseable
     * input throws.
     */
    fun convertGMTTimeToLocale(gmtStr: String): String {
        // The zone is set on every call because the same formatter both parses and prints the
        // shifted value.
        df.timeZone = TimeZone.getTimeZone("UTC")
        val date = df.parse(gmtStr)
        val dateString: Long = date?.time ?: 0
        val gmt: TimeZone = TimeZone.getDefault()
        val rawOffset: Int = gmt.rawOffset
        val dstOffset = gmt.getOffset(dateString) - rawOffset
        val date1 = Date(dateString + rawOffset + dstOffset)
        return df.format(date1)
    }

}
