/*
 * Builds the guide step that highlights the device settings view with a dotted oval and attaches
 * the settings tips layout beside it.
 */
package com.brilator.ft_cat_bin.activity

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_cat_bin.R

object DeviceSettingsGuide : () -> HighlightParameter {

    override fun invoke(): HighlightParameter {
        // A fresh parameter is built on each call, with 5dp padding on both axes, the tips' end
        // edge at the highlight's start edge, their top at its vertical centre, and a 4dp bottom
        // offset.
        return HighlightParameter.Builder()
            .setHighlightViewId(R.id.device_settings)//设置目标View
            .setTipsViewId(R.layout.cat_guide_settings_layout)
            .setHighlightShape(OvalShape().apply { setHaveDot() })//设置高亮形状
            .setHighlightHorizontalPadding(getDp(5f))//设置高亮之间内边距
            .setHighlightVerticalPadding(getDp(5f))
            .setConstraints(Constraints.EndToStartOfHighlight + Constraints.TopToCenterVerticalOfHighlight)//设置Tips与高亮边界对齐方式
            .setMarginOffset(MarginOffset(bottom = getDp(4)))
            .build()
    }

}
