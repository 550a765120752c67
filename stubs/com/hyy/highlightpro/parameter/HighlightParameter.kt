// Stand-in for HighlightPro (com.hyy.highlightpro.parameter.HighlightParameter): one guide step.
package com.hyy.highlightpro.parameter

import com.hyy.highlightpro.shape.HighlightShape
import com.hyy.highlightpro.shape.OvalShape

class HighlightParameter private constructor(
    val highlightViewId: Int,
    val tipsViewId: Int,
    val highlightShape: HighlightShape,
    val horizontalPadding: Float,
    val verticalPadding: Float,
    val constraints: List<Constraints>,
    val marginOffset: MarginOffset,
) {
    class Builder {
        private var highlightViewId = -1
        private var tipsViewId = -1
        private var shape: HighlightShape = OvalShape()
        private var horizontalPadding = 0f
        private var verticalPadding = 0f
        private var constraints: List<Constraints> = emptyList()
        private var marginOffset = MarginOffset()

        fun setHighlightViewId(id: Int) = apply { highlightViewId = id }

        fun setTipsViewId(layoutId: Int) = apply { tipsViewId = layoutId }

        fun setHighlightShape(shape: HighlightShape) = apply { this.shape = shape }

        fun setHighlightHorizontalPadding(padding: Float) = apply { horizontalPadding = padding }

        fun setHighlightVerticalPadding(padding: Float) = apply { verticalPadding = padding }

        fun setConstraints(constraints: List<Constraints>) = apply { this.constraints = constraints }

        fun setMarginOffset(offset: MarginOffset) = apply { marginOffset = offset }

        fun build() = HighlightParameter(
            highlightViewId, tipsViewId, shape, horizontalPadding, verticalPadding, constraints, marginOffset
        )
    }
}
