/*
 * Converts between counts of seconds, epoch milliseconds and date strings, building a new
 * SimpleDateFormat in the default locale on every call so that no formatter is shared between
 * threads.
 */
package com.brilator.ft_common.util.kt_util

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object Timestamp {
    /**
     * Values under 60 are shown as seconds and others as whole minutes by integer division; for
     * example, 125 gives "2," followed by the minutes string, and negative values fall into the
     * seconds branch.
     */
    fun formatTimeToMin(timeMills: Int): String {
        return if (timeMills < 60) {
            timeMills.toString() + "," + Res.string(R.string.seconds)
        } else {
            (timeMills / 60).toString() + "," + Res.string(R.string.minutes)
        }
    }

    fun formatTime(timeMills: Int): String {
        return if (timeMills < 60) {
            timeMills.toString() + "," + Res.string(R.string.seconds)
        } else {
            (timeMills / 60).toString() + "," + Res.string(R.string.minutes)
        }
    }

    /**
     * Formats epoch milliseconds in the default time zone, with dashes between the time fields.
     */
    fun transToString(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault()).format(time)
    }


    /**
     * Parses a date string ("yyyy-MM-dd'T'HH:mm:ssz" when it contains 'T' and '+',
     * otherwise "yyyy-MM-dd HH:mm:ss") into epoch milliseconds.
     */
    @Throws(ParseException::class)
    fun transToTimeStamp(date: String): Long? {
        // A string with 'T' but no '+' goes to the space-separated pattern, and a string that
        // matches neither pattern throws ParseException.
        return if (date.contains("T") && date.contains("+")) {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault())
            val parse = format.parse(date)
            parse?.time
        } else {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val parse = format.parse(date)
            parse?.time
        }
    }
}
