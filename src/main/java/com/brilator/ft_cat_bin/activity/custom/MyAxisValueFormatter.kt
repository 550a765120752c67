package com.brilator.ft_cat_bin.activity.custom

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Y-axis labels of the count charts: whole numbers, e.g. 3.0 shows as "3".
 */
class MyAxisValueFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = value.toInt().toString()
}
