/*
 * Clears the fault icon's drawable and hides it with GONE, so it stops animating and takes no
 * layout space.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View

internal class TwinMapActivityGetLatestFailReasonHide(
    private val activity: TwinMapActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.faultReasonIcon.setImageDrawable(null)
        activity.binding.faultReasonIcon.visibility = View.GONE
    }
}
