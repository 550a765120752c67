/*
 * Looks up the error log for the activity's error code. Only when the log is non-empty does it
 * save lastErrorTime under key in default MMKV and show the fault reason popup.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.text.TextUtils
import com.brilator.ft_common.data.http.JHError
import com.tencent.mmkv.MMKV

internal class TwinMapActivityOnChangedFaultReason(
    private val activity: TwinMapActivity,
    private val key: String,
) : Function0<Unit> {
    override fun invoke() {
        val errorLog = JHError.getErrorLog(activity.errorCode!!, "")
        if (!TextUtils.isEmpty(errorLog)) {
            MMKV.defaultMMKV().encode(key, activity.lastErrorTime)
            activity.showFaultReasonPopMenu(errorLog, activity.errorCode!!)
        }
    }
}
