// Stand-in for HighlightPro (com.hyy.highlightpro.parameter.Constraints): how the tips view is placed against the highlight.
package com.hyy.highlightpro.parameter

import android.graphics.RectF

sealed class Constraints {
    /** Moves the tips rect (left, top of a width x height view) against the highlight h. */
    internal abstract fun place(tips: RectF, h: RectF)

    operator fun plus(other: Constraints): List<Constraints> = listOf(this, other)

    object StartToCenterHorizontalOfHighlight : Constraints() {
        override fun place(tips: RectF, h: RectF) = tips.offsetTo(h.centerX(), tips.top)
    }

    object EndToCenterHorizontalOfHighlight : Constraints() {
        override fun place(tips: RectF, h: RectF) = tips.offsetTo(h.centerX() - tips.width(), tips.top)
    }

    object EndToStartOfHighlight : Constraints() {
        override fun place(tips: RectF, h: RectF) = tips.offsetTo(h.left - tips.width(), tips.top)
    }

    object TopToTopOfHighlight : Constraints() {
        override fun place(tips: RectF, h: RectF) = tips.offsetTo(tips.left, h.top)
    }

    object TopToCenterVerticalOfHighlight : Constraints() {
        override fun place(tips: RectF, h: RectF) = tips.offsetTo(tips.left, h.centerY())
    }

    object BottomToTopOfHighlight : Constraints() {
        override fun place(tips: RectF, h: RectF) = tips.offsetTo(tips.left, h.top - tips.height())
    }

    object BottomToCenterVerticalOfHighlight : Constraints() {
        override fun place(tips: RectF, h: RectF) = tips.offsetTo(tips.left, h.centerY() - tips.height())
    }
}
