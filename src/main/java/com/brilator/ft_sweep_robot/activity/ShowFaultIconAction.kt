/*
 * Makes the fault-reason icon visible and has Glide load the animated fault drawable into it, tied
 * to the activity's lifecycle.
 */
package com.brilator.ft_sweep_robot.activity

import android.view.View
import com.bumptech.glide.Glide
import com.brilator.ft_resources.R

private class ShowFaultIconAction(val act: MapActivity) : () -> Unit {
    override fun invoke() {
        act.binding.faultReasonIcon.visibility = View.VISIBLE
        Glide.with(act).load(R.drawable.ic_fault_gif).into(act.binding.faultReasonIcon)
    }
}
