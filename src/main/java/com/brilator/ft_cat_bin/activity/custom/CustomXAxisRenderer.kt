package com.brilator.ft_cat_bin.activity.custom

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * X-axis renderer of the record charts: a label holding line breaks is drawn as one line under
 * the other.
 */
class CustomXAxisRenderer(viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer) :
    XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawLabel(c: Canvas, formattedLabel: String, x: Float, y: Float, anchor: MPPointF, angleDegrees: Float) {
        val lineHeight = mAxisLabelPaint.fontSpacing
        formattedLabel.split("\n").forEachIndexed { i, line ->
            super.drawLabel(c, line, x, y + i * lineHeight, anchor, angleDegrees)
        }
    }
}
