/*
 * Sets the map cleaning tip from a string resource id and makes the tip visible.
 */
package com.brilator.ft_sweep_robot.activity

import android.view.View

private class TipUpdateAction(val tipStrRes: Int, val activity: MapActivity) : () -> Unit {
    override fun invoke() {
        // A value of -1 means no tip: the resource is reset and the text emptied, yet the view
        // still becomes visible.
        if (tipStrRes == -1) {
            activity.binding.mapCleanTips.resetTextRes()
            activity.binding.mapCleanTips.text = ""
        } else {
            activity.binding.mapCleanTips.setTextRes(tipStrRes)
        }
        activity.binding.mapCleanTips.visibility = View.VISIBLE
    }
}
