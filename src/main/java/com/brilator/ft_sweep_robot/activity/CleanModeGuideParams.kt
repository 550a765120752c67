/*
 * Builds the guide step that highlights the clean_mode view with a dotted oval and shows the
 * clean_type_component tips layout above it. Each call builds a new parameter.
 */
package com.brilator.ft_sweep_robot.activity

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_sweep_robot.R

/**
 * 清扫模式切换高亮区域
 */
internal object CleanModeGuideParams : () -> HighlightParameter {
    /**
     * No padding is set, so the oval size is left to the library defaults. The tip starts at the
     * oval's horizontal centre and its bottom sits on the oval's top, 4 dp away.
     */
    override fun invoke() =  HighlightParameter.Builder()
        .setHighlightViewId(R.id.clean_mode)
        .setTipsViewId(com.brilator.ft_common.R.layout.clean_type_component)
        .setHighlightShape(OvalShape().apply {
            setHaveDot()
        })
        .setConstraints(
            Constraints.StartToCenterHorizontalOfHighlight
                        + Constraints.BottomToTopOfHighlight
            )
        .setMarginOffset(MarginOffset(0, 0, 0, getDp(4)))
        .build()
}
