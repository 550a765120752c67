/*
 * Hides the fault icon. It clears the drawable first, so the loaded image is dropped before the
 * view leaves the layout.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View

class HideFaultReasonAction(
    private val activity: D1ProMapActivity
): () -> Unit {
    override fun invoke() {
        activity.binding.faultReasonIcon.setImageDrawable(null)
        activity.binding.faultReasonIcon.visibility = View.GONE
    }
}
