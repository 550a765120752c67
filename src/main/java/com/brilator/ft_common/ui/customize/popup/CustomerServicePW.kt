/*
 * A popup with two tappable boxes that dismisses itself and reports which box was tapped: 0 for
 * the FAQ box and 1 for the feedback box. Each show override first lets NPopupWindow display the
 * window, then recolors the FAQ and problem labels with the current primary text color. tint()
 * walks the whole view tree and runs only when a caller invokes it.
 */
package com.brilator.ft_common.ui.customize.popup

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brilator.ft_resources.R
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicTextView
import com.brilator.magic.protocol.Toggleable

class CustomerServicePW(
    contentView: View,
    width: Int,
    height: Int,
    onClick: (status: Int) -> Unit
) : NPopupWindow(contentView, width, height){
    private val context = contentView.context
    private val rootView = contentView.findViewById<MagicConstraintLayout>(R.id.root_view)
    private val faqTv = contentView.findViewById<TextView>(R.id.faq_tv)
    private val problemTv = contentView.findViewById<TextView>(R.id.problem_tv)
    private val faqBox = contentView.findViewById<MagicConstraintLayout>(R.id.faq_box)
    /**
     * The layout must contain both box ids, because init calls setOnClickListener on these views
     * and would throw if either were missing.
     */
    private val feedbackBox = contentView.findViewById<MagicConstraintLayout>(R.id.feedback_box)

    /**
     * Each listener dismisses the popup before it calls onClick, so the callback always runs after
     * the popup has started closing.
     */
    init {
        faqBox.setOnClickListener {
            dismiss()
            onClick(0)
        }
        feedbackBox.setOnClickListener {
            dismiss()
            onClick(1)
        }
    }

    /**
     * The show overrides never call this method, so the caller must invoke it. Each Toggleable it
     * reaches is toggled once per call.
     */
    fun tint(){
        recursiveView(rootView)
    }

    /**
     * A MagicTextView takes the primary text color and skips the Tintable branch. Every ViewGroup's
     * children are visited in index order.
     */
    private fun recursiveView(root: View){
        if(root is MagicTextView){
            root.setTextColor(ThemeHelper.getTextPrimaryColor())
        } else if(root is Toggleable){
            root.toggle()
        }
        if(root is ViewGroup){
            for (index in 0 until root.childCount){
                recursiveView(root.getChildAt(index))
            }
        }
    }

    /**
     * The labels are colored after super returns, so each showing uses the theme color that is
     * current at that moment.
     */
    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        setTextResAndTint()
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        setTextResAndTint()
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        setTextResAndTint()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        setTextResAndTint()
    }

    /**
     * The color is read once and applied to both labels. No other view is touched.
     */
    fun setTextResAndTint(){
        val color = ThemeHelper.getTextPrimaryColor()
        faqTv.setTextColor(color)
        problemTv.setTextColor(color)
    }
}
