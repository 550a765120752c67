// Stand-in for HighlightPro (com.hyy.highlightpro.shape.OvalShape): an oval cut-out, optionally with a dot at its bottom.
package com.hyy.highlightpro.shape

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.hyy.highlightpro.util.getDp

class OvalShape : HighlightShape() {
    private var haveDot = false

    fun setHaveDot() {
        haveDot = true
    }

    override fun draw(canvas: Canvas, rect: RectF, clear: Paint) {
        canvas.drawOval(rect, clear)
        if (haveDot) {
            val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
            canvas.drawCircle(rect.centerX(), rect.bottom, getDp(3f), dot)
        }
    }
}
