/*
 * Builds the guide-step parameters for the clean-mode view: an oval highlight with a dot and the
 * clean-type tip layout above it.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_sweep_robot.R

/**
 * No highlight padding is set here; the tip starts at the highlight's horizontal center, so it
 * extends to the right, with its bottom at the highlight's top and a 4dp bottom offset.
 */
internal val CleanModeGuideParams: () -> HighlightParameter = {
    HighlightParameter.Builder()
        .setHighlightViewId(R.id.clean_mode)
        .setTipsViewId(com.brilator.ft_common.R.layout.clean_type_component)
        .setHighlightShape(OvalShape().apply { setHaveDot() })
        .setConstraints(Constraints.StartToCenterHorizontalOfHighlight + Constraints.BottomToTopOfHighlight)
        .setMarginOffset(MarginOffset(bottom = getDp(4)))
        .build()
}
