/*
 * Builds the guide step that highlights the record icon with a dotted oval and attaches the
 * calendar tips layout to it.
 */
package com.brilator.ft_cat_bin.activity

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_cat_bin.R

object GuideRecordIcon : () -> HighlightParameter {

    override fun invoke(): HighlightParameter {
        // Padding is 10dp horizontally and 5dp vertically, the tips' end edge is at the
        // highlight's horizontal centre, their top is at its vertical centre, and they are offset
        // 4dp from the top.
        return HighlightParameter.Builder()
            .setHighlightViewId(R.id.record_icon)//设置目标View
            .setTipsViewId(R.layout.cat_guide_calendar_layout)
            .setHighlightShape(OvalShape().apply { setHaveDot() })//设置高亮形状
            .setHighlightHorizontalPadding(getDp(10f))//设置高亮之间内边距
            .setHighlightVerticalPadding(getDp(5f))
            .setConstraints(Constraints.EndToCenterHorizontalOfHighlight + Constraints.TopToCenterVerticalOfHighlight)//设置Tips与高亮边界对齐方式
            .setMarginOffset(MarginOffset(top = getDp(4)))
            .build()
    }

}
