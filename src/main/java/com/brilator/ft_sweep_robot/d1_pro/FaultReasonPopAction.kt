/*
 * Shows the fault-reason pop menu for the activity's current error code, and stores the error time
 * under the given MMKV key.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.text.TextUtils
import com.brilator.ft_common.data.http.JHError
import com.tencent.mmkv.MMKV

internal class FaultReasonPopAction(
    private val activity: D1ProMapActivity,
    private val key: String
) : () -> Unit {
    override fun invoke() {
        val reason = JHError.getErrorLog(activity.errorCode!!, "")
        // When no log text is found, nothing is stored or shown, so the key keeps its earlier
        // time.
        if (!TextUtils.isEmpty(reason)) {
            MMKV.defaultMMKV().encode(key, activity.lastErrorTime)
            activity.showFaultReasonPopMenu(reason, activity.errorCode!!)
        }
    }
}
