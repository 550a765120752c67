/*
 * Removes the fault-reason icon's drawable and hides the icon with GONE, so it also takes no
 * layout space.
 */
package com.brilator.ft_sweep_robot.activity

import android.view.View

internal class FailReasonClearUiTask (val act: MapActivity) : () -> Unit {
    override fun invoke() {
        act.binding.faultReasonIcon.setImageDrawable(null)
        act.binding.faultReasonIcon.visibility = View.GONE
    }
}
