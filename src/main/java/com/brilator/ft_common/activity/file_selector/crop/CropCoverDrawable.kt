/*
 * Draws a dim layer over its bounds with a clear window cut out, then a white outline round that
 * window. draw asks getCropRect for the window using the bounds' size, so the cleared area matches
 * what a caller gets by passing the same size.
 */
package com.brilator.ft_common.activity.file_selector.crop

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF

/**
 * The cover over the picture being cropped: dimmed, with a clear window of width x height pixels
 * in the middle, round for shape 2 and square otherwise, outlined in white.
 */
class CropCoverDrawable(private val width: Int, private val height: Int) : ACropCoverDrawable(0) {
    /**
     * Starts at 2, so the window is round until setShape picks another value.
     */
    private var shape = 2
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#99000000") }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    /**
     * Reused on every draw and reset first, so shapes from earlier frames never pile up.
     */
    private val path = Path()

    fun setShape(shape: Int): CropCoverDrawable {
        this.shape = shape
        invalidateSelf()
        return this
    }

    override fun getCropRect(viewWidth: Int, viewHeight: Int): RectF {
        // Example: a 1080 by 1920 view and a 600 by 600 window give left 240 and top 660.
        val left = (viewWidth - width) / 2f
        val top = (viewHeight - height) / 2f
        return RectF(left, top, left + width, top + height)
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val window = getCropRect(b.width(), b.height())
        path.reset()
        // With even-odd, points inside both the full rectangle and the window count as outside,
        // which leaves the window unpainted.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, b.width().toFloat(), b.height().toFloat(), Path.Direction.CW)
        if (shape == 2) {
            path.addOval(window, Path.Direction.CW)
        } else {
            path.addRect(window, Path.Direction.CW)
        }
        canvas.drawPath(path, dimPaint)
        if (shape == 2) canvas.drawOval(window, linePaint) else canvas.drawRect(window, linePaint)
    }

    /**
     * Only the dim layer takes alpha and the colour filter; the outline keeps its own paint.
     */
    override fun setAlpha(alpha: Int) {
        dimPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        dimPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
