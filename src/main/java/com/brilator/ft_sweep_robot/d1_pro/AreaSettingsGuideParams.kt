/*
 * Builds the guide-step parameters for the area-settings view: an oval highlight with a dot,
 * padded 10dp sideways and 5dp vertically, with the edit-area tip layout shown above it.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_sweep_robot.R

/**
 * Each call runs a new Builder; the tip's end edge lines up with the highlight's horizontal
 * center, its bottom meets the highlight's top, and a 4dp bottom offset is applied.
 */
internal val AreaSettingsGuideParams: () -> HighlightParameter = {
    HighlightParameter.Builder()
        .setHighlightViewId(R.id.area_settings)
        .setTipsViewId(com.brilator.ft_common.R.layout.edit_area_component)
        .setHighlightShape(OvalShape().apply { setHaveDot() })
        .setHighlightHorizontalPadding(getDp(10f))
        .setHighlightVerticalPadding(getDp(5f))
        .setConstraints(Constraints.EndToCenterHorizontalOfHighlight + Constraints.BottomToTopOfHighlight)
        .setMarginOffset(MarginOffset(bottom = getDp(4)))
        .build()
}
