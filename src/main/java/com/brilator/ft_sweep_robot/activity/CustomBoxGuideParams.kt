/*
 * Builds the guide step that highlights the custom_box view with a dotted oval and shows the
 * clean_params_set_component tips layout beside it. Each call builds a new parameter.
 */
package com.brilator.ft_sweep_robot.activity

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_sweep_robot.R

/**
 * 设置清扫参数区域高亮
 */
internal object CustomBoxGuideParams : () -> HighlightParameter {
    /**
     * The horizontal padding is negative (minus 20 dp), so the oval is narrower than the view,
     * while the vertical padding adds 5 dp. The tip's end meets the oval's start, its bottom sits
     * at the oval's vertical centre, and the 4 dp margin offset separates them.
     */
    override fun invoke() = HighlightParameter.Builder()
        .setHighlightViewId(R.id.custom_box)
        .setTipsViewId(com.brilator.ft_common.R.layout.clean_params_set_component)
        .setHighlightShape(OvalShape().apply {
            setHaveDot()
        })
        .setHighlightHorizontalPadding(-getDp(20f))
        .setHighlightVerticalPadding(getDp(5f))
        .setConstraints(
            Constraints.EndToStartOfHighlight
                        + Constraints.BottomToCenterVerticalOfHighlight
            )
        .setMarginOffset(MarginOffset(0, 0, getDp(4), 0))
        .build()
}
