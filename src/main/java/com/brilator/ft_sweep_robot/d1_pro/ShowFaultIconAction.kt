/*
 * Makes the fault icon visible and loads the animated fault drawable into it with Glide, which is
 * bound to the activity's lifecycle.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View

import com.bumptech.glide.Glide
import com.brilator.ft_resources.R

class ShowFaultIconAction(
    private val activity: D1ProMapActivity
) : () -> Unit {
    override fun invoke() {
        activity.binding.faultReasonIcon.visibility = View.VISIBLE
        Glide.with(activity)
            .load(R.drawable.ic_fault_gif)
            .into(activity.binding.faultReasonIcon)
    }
}
