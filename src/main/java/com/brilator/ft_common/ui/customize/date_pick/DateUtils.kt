package com.brilator.ft_common.ui.customize.date_pick

import java.util.Calendar

object DateUtils {
    /** The number of days of a month (1-based) of a year. */
    fun getDays(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
