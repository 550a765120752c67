/*
 * Checks the current device for a fault. A faulting work mode shows the animated fault icon. If
 * the activity's error code has a non-empty error log, it saves the last error time under key in
 * MMKV and shows that log in a popup.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV

class FaultReasonCheckAction(
    private val activity: D1ProMapActivity,
    private val key: String
) : () -> Unit {
    override fun invoke() {
        val dto = curDevice()
        // A missing device, property or work mode counts as 0.
        val intValue = dto?.property?.workMode?.value ?: 0
        if (intValue == WorkState.Faulting.rawValue) {
            activity.binding.faultReasonIcon.visibility = View.VISIBLE
            Glide.with(activity).load(R.drawable.ic_fault_gif).into(activity.binding.faultReasonIcon)
        }
        // errorCode must be set before this runs, because the !! throws when it is null.
        val errorLog = JHError.getErrorLog(activity.errorCode!!, "")
        if (!TextUtils.isEmpty(errorLog)) {
            // The error time is written only when there is a log to show.
            MMKV.defaultMMKV()
                .encode(key, activity.lastErrorTime)
            activity.showFaultReasonPopMenu(errorLog, activity.errorCode!!)
        }
    }
}
