/*
 * Shows fault feedback on the map screen: a Faulting work mode reveals the animated fault icon,
 * and an error code with a description records lastErrorTime under key and opens the fault-reason
 * popup.
 */
package com.brilator.ft_sweep_robot.activity

import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV

internal class FaultReasonAction(val act: MapActivity, val key: String) : () -> Unit {
    override fun invoke() {
        // A missing device, property or work mode falls back to 0.
        val mode = curDevice()?.property?.workMode?.value ?: 0
        if (mode == WorkState.Faulting.rawValue) {
            act.binding.faultReasonIcon.visibility = View.VISIBLE
            Glide.with(act).load(R.drawable.ic_fault_gif).into(act.binding.faultReasonIcon)
        }
        // Requires act.errorCode to be set before this action runs.
        val errorDesc = JHError.getErrorLog(act.errorCode!!, "")
        if (!TextUtils.isEmpty(errorDesc)) {
            MMKV.defaultMMKV().encode(key, act.lastErrorTime) // 记录最近一次故障原因弹窗的时间戳
            act.showFaultReasonPopMenu(errorDesc, act.errorCode!!)
        }
    }
}
