// Stand-in for HighlightPro (com.hyy.highlightpro.shape.HighlightShape): the cut-out drawn around the highlighted view.
package com.hyy.highlightpro.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

abstract class HighlightShape {
    /** Clears the area of rect on the dimmed canvas with the clearing paint. */
    abstract fun draw(canvas: Canvas, rect: RectF, clear: Paint)
}
