/*
 * Builds the guide step that highlights the clean record title with a dotted oval and places the
 * work-record tips layout above it.
 */
package com.brilator.ft_cat_bin.activity

import com.hyy.highlightpro.parameter.Constraints
import com.hyy.highlightpro.parameter.HighlightParameter
import com.hyy.highlightpro.parameter.MarginOffset
import com.hyy.highlightpro.shape.OvalShape
import com.hyy.highlightpro.util.getDp
import com.brilator.ft_cat_bin.R

object GuideCleanRecordTitle : () -> HighlightParameter {

    override fun invoke(): HighlightParameter {
        // Padding is 10dp on both axes, the tips' bottom sits on the highlight's top, their start
        // edge is at its horizontal centre, and they are offset 4dp from the top.
        return HighlightParameter.Builder()
            .setHighlightViewId(R.id.clean_record_title)//设置目标View
            .setTipsViewId(R.layout.cat_guide_work_record_layout)
            .setHighlightShape(OvalShape().apply { setHaveDot() })//设置高亮形状
            .setHighlightHorizontalPadding(getDp(10f))//设置高亮之间内边距
            .setHighlightVerticalPadding(getDp(10f))
            .setConstraints(Constraints.StartToCenterHorizontalOfHighlight + Constraints.BottomToTopOfHighlight)//设置Tips与高亮边界对齐方式
            .setMarginOffset(MarginOffset(top = getDp(4)))
            .build()
    }

}
