/*
 * Maps alarm cycle units (day, week, month) to integer codes, starting at 1.
 */
package com.brilator.ft_common.data.model.cat

enum class AlarmCycleUnit(val rawValue: Int) {
    Day(1), Week(2), Month(3)
}
