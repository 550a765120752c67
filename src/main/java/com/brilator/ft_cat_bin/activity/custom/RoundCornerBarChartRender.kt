/*
 * Draws chart bars as rounded rectangles in place of the inherited bar drawing; highlights and
 * other drawing stay inherited from BarChartRenderer.
 */
package com.brilator.ft_cat_bin.activity.custom

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Bar renderer of the record charts: bars have round corners of half the bar width.
 */
class RoundCornerBarChartRender(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : BarChartRenderer(chart, animator, viewPortHandler) {

    /**
     * Exposes the inherited highlight paint so the chart's owner can style it.
     */
    val paintHighlight: Paint
        get() = mHighlightPaint

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        // The paint takes the data set's color once, so every bar of a set shares one color.
        mRenderPaint.color = dataSet.color
        for (i in 0 until dataSet.entryCount) {
            val e = dataSet.getEntryForIndex(i)
            if (e.y.isNaN()) continue
            val bar = barRect(e)
            // A bar 20 px wide gets a 10 px radius, so its ends are half circles whenever it is at
            // least as tall as it is wide.
            val radius = bar.width() / 2f
            c.drawRoundRect(bar, radius, radius, mRenderPaint)
        }
    }
}
