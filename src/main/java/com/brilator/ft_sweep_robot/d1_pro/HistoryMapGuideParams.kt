/*
 * Builds the guide-step parameters for the history-map button: a padded oval highlight with a dot
 * and the history-map tip layout.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_sweep_robot.R

/**
 * Unlike the other guide steps, the tip's top lines up with the highlight's top and is pushed down
 * by a 42dp top offset; its end edge sits at the highlight's horizontal center.
 */
internal val HistoryMapGuideParams: () -> HighlightParameter = {
    HighlightParameter.Builder()
        .setHighlightViewId(R.id.history_map_btn)
        .setTipsViewId(com.brilator.ft_common.R.layout.his_map_component)
        .setHighlightShape(OvalShape().apply { setHaveDot() })
        .setHighlightHorizontalPadding(getDp(10f))
        .setHighlightVerticalPadding(getDp(5f))
        .setConstraints(Constraints.EndToCenterHorizontalOfHighlight + Constraints.TopToTopOfHighlight)
        .setMarginOffset(MarginOffset(top = getDp(42)))
        .build()
}
