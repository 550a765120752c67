/*
 * Shows the latest fault state for the first device. The animated fault icon appears only while
 * the work mode equals the faulting raw value. Separately, a non-empty error log for the
 * activity's error code is saved and shown in a popup.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV

internal class TwinMapActivityGetLatestFailReasonShow(
    private val activity: TwinMapActivity,
    private val key: String,
) : Function0<Unit> {
    override fun invoke() {
        val device = activity.getFirstDevice()
        // A missing device, property or work mode falls back to 0.
        val workState = device?.property?.workMode?.value ?: 0
        if (workState == WorkState.Faulting.rawValue) {
            activity.binding.faultReasonIcon.visibility = View.VISIBLE
            Glide.with(activity)
                .load(R.drawable.ic_fault_gif)
                .into(activity.binding.faultReasonIcon)
        }
        // errorCode must be non-null here, since !! throws otherwise.
        val errorLog = JHError.getErrorLog(activity.errorCode!!, "")
        // An empty log skips both the MMKV save and the popup.
        if (!TextUtils.isEmpty(errorLog)) {
            MMKV.defaultMMKV().encode(key, activity.lastErrorTime)
            activity.showFaultReasonPopMenu(errorLog, activity.errorCode!!)
        }
    }
}
