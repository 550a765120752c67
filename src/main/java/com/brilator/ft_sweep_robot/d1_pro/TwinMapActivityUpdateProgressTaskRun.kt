/*
 * Sets the map clean tip from a string resource, or clears it when given -1. The tip view is made
 * visible in both cases, so a cleared tip stays shown as empty text.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View

internal class TwinMapActivityUpdateProgressTaskRun(
    private val tipStrRes: Int,
    private val activity: TwinMapActivity,
) : Function0<Unit> {
    override fun invoke() {
        // -1 means no tip: clear the text instead of showing a resource
        if (tipStrRes == -1) {
            activity.binding.mapCleanTips.resetTextRes()
            activity.binding.mapCleanTips.text = ""
        } else {
            activity.binding.mapCleanTips.setTextRes(tipStrRes)
        }
        activity.binding.mapCleanTips.visibility = View.VISIBLE
    }
}
