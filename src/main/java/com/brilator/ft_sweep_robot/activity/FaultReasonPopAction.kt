/*
 * Opens the fault-reason popup for the activity's error code when a description exists, saving
 * lastErrorTime under key in MMKV first; an empty description skips both steps.
 */
package com.brilator.ft_sweep_robot.activity

import android.text.TextUtils
import com.brilator.ft_common.data.http.JHError
import com.tencent.mmkv.MMKV

private class FaultReasonPopAction(val act: MapActivity, val key: String) : () -> Unit {
    override fun invoke() {
        val errorDesc = JHError.getErrorLog(act.errorCode!!, "")
        if (!TextUtils.isEmpty(errorDesc)) {
            MMKV.defaultMMKV().encode(key, act.lastErrorTime) // 记录最近一次故障原因弹窗的时间戳
            act.showFaultReasonPopMenu(errorDesc, act.errorCode!!)
        }
    }
}
