package com.brilator.ft_cat_bin.activity.custom

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * X-axis labels of the record charts: the entry at index x is dates[x]; an x without a date shows
 * nothing.
 */
class MyAxisDateValueFormatter(private val dates: List<String>) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String =
        dates.getOrNull(value.toInt()) ?: ""
}
