package com.brilator.ft_common.data.model.oss

import com.brilator.ft_common.data.http.TimeManager

/**
 * Times as the backend checks them: the server-calibrated clock.
 */
object TimestampTool {
    /** Milliseconds. */
    @JvmStatic
    fun getCurrentTime(): Long = TimeManager.get().serverTime

    /** Seconds of the given millisecond time, by default now. */
    @JvmStatic
    @JvmOverloads
    fun getTimestamp(time: Long = getCurrentTime()): Long = time / 1000
}
