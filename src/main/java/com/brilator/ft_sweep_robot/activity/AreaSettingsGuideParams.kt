/*
 * Builds the guide step that highlights the area_settings view with a dotted oval and shows the
 * edit_area_component tips layout above it. Each invoke call runs the builder again and returns a
 * new HighlightParameter.
 */
package com.brilator.ft_sweep_robot.activity

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_sweep_robot.R

/**
 * 区域编辑高亮
 */
internal object AreaSettingsGuideParams : () -> HighlightParameter {
    /**
     * The 10 dp horizontal and 5 dp vertical padding size the oval around the view. The tip's end
     * lines up with the oval's horizontal centre and its bottom with the oval's top, and the 4 dp
     * margin offset keeps the tip clear of the oval.
     */
    override fun invoke() =   HighlightParameter.Builder()
        .setHighlightViewId(R.id.area_settings)
        .setTipsViewId(com.brilator.ft_common.R.layout.edit_area_component)
        .setHighlightShape(OvalShape().apply {
            setHaveDot()
        })
        .setHighlightHorizontalPadding(getDp(10f))
        .setHighlightVerticalPadding(getDp(5f))
        .setConstraints(
            Constraints.EndToCenterHorizontalOfHighlight
                        + Constraints.BottomToTopOfHighlight
            )
        .setMarginOffset(MarginOffset(0, 0, 0, getDp(4)))
        .build()
}
