/*
 * Shows the map clean tip. A tipStrRes of -1 clears both the text resource and the text, which
 * leaves the tip visible but empty; any other value sets that resource.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View

class ShowCleanTipAction(
    private val tipStrRes: Int,
    private val activity: D1ProMapActivity
) : () -> Unit {
    override fun invoke() {
        if (tipStrRes == -1)
            activity.binding.mapCleanTips.apply {
                resetTextRes()
                text = ""
            }
        else
            activity.binding.mapCleanTips.setTextRes(tipStrRes)
        activity.binding.mapCleanTips.visibility = View.VISIBLE
    }
}
