/*
 * Builds the guide step that highlights history_map_btn with a dotted oval and shows the
 * his_map_component tips layout next to it. Each call builds a new parameter.
 */
package com.brilator.ft_sweep_robot.activity

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_sweep_robot.R

/**
 * 历史清扫记录按钮高亮区域
 */
internal object HistoryMapGuideParams : () -> HighlightParameter {
    /**
     * The tip's top is aligned with the oval's top and then pushed down by the 42 dp margin
     * offset. Its end meets the oval's horizontal centre. The oval is padded by 10 dp horizontally
     * and 5 dp vertically.
     */
    override fun invoke() =   HighlightParameter.Builder()
        .setHighlightViewId(R.id.history_map_btn)
        .setTipsViewId(com.brilator.ft_common.R.layout.his_map_component)
        .setHighlightShape(OvalShape().apply {
            setHaveDot()
        })
        .setHighlightHorizontalPadding(getDp(10f))
        .setHighlightVerticalPadding(getDp(5f))
        .setConstraints(
            Constraints.EndToCenterHorizontalOfHighlight
                        + Constraints.TopToTopOfHighlight
                    )
        .setMarginOffset(MarginOffset(0, getDp(42),0,0))
        .build()
}
