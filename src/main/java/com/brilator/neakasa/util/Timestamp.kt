/*
 * Turns second counts into a number plus a localized unit label, and converts epoch milliseconds
 * to and from date strings with SimpleDateFormat in the device's default locale.
 */
package com.brilator.neakasa.util

import com.brilator.neakasa.R
import com.brilator.neakasa.util.multi_language.Res
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Timestamp {
    fun formatTimeToMin(timeMills: Int): String {
        return when {
            // Under 60 the value stays in seconds; otherwise integer division drops the remainder,
            // so 125 gives "2," followed by the minutes label.
            timeMills < 60 -> "${timeMills},${Res.string(R.string.seconds)}"
            else -> "${(timeMills / 60)},${Res.string(R.string.minutes)}"
        }
    }

    fun formatTime(timeMills: Int): String {
        return when {
            timeMills < 60 -> "${timeMills},${Res.string(R.string.seconds)}"
            else -> "${(timeMills / 60)},${Res.string(R.string.minutes)}"
        }
    }


    fun transToString(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault())
        return format.format(time)
    }

    fun transToTimeStamp(date: String): Long? {
        // A 'T' together with a '+' picks the zoned pattern; any other text must match the
        // space-separated pattern, or parse throws ParseException.
        val format = if (date.contains("T") && date.contains("+"))
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault())
        else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return format.parse(date)?.time
    }
}
