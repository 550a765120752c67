/*
 * A popup with two tappable boxes that dismisses itself and reports which box was tapped: 0 for
 * the feedback box and 1 for the advice box. Each show override first lets NPopupWindow display
 * the window, then recolors the two labels with the current primary text color. tint() walks the
 * whole view tree and runs only when a caller invokes it.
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

class AddFeedbackPW(
    contentView: View,
    width: Int,
    height: Int,
    onClick: (status: Int) -> Unit
) : NPopupWindow(contentView, width, height){
    private val context = contentView.context
    private val rootView = contentView.findViewById<MagicConstraintLayout>(R.id.root_view)
    private val feedbackTv = contentView.findViewById<TextView>(R.id.feedback_tv)
    private val adviceTv = contentView.findViewById<TextView>(R.id.advice_tv)
    /**
     * The layout must contain both box ids, because init calls setOnClickListener on these views
     * and would throw if either were missing.
     */
    private val feedbackBox = contentView.findViewById<MagicConstraintLayout>(R.id.feedback_box)
    private val adviceBox = contentView.findViewById<MagicConstraintLayout>(R.id.advice_box)

    /**
     * Each listener dismisses the popup before it calls onClick, so the callback always runs after
     * the popup has started closing.
     */
    init {
        feedbackBox.setOnClickListener {
            dismiss()
            onClick(0)
        }
        adviceBox.setOnClickListener {
            dismiss()
            onClick(1)
        }
    }
    /**
     * No show override calls this method, so the caller must invoke it to recolor the tree. Each
     * Toggleable it reaches is toggled once per call.
     */
    fun tint(){
        recursiveView(rootView)
    }

    /**
     * Depth-first walk over the whole tree. A MagicTextView only gets the primary text color and
     * never reaches the Tintable branch. A container is tinted first, then its children.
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
     * The labels are colored after super returns, so they take the theme color that is current at
     * each showing rather than the one at construction.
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
     * The color is read once and applied to both labels. Only these two TextViews change; the rest
     * of the tree is left as it is.
     */
    fun setTextResAndTint(){
        val color = ThemeHelper.getTextPrimaryColor()
        feedbackTv.setTextColor(color)
        adviceTv.setTextColor(color)
    }
}
