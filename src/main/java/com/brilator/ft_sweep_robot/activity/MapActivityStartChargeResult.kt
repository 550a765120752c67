/*
 * Finishes a return-to-charge request whose result code was captured at construction. It touches
 * views, so it must run on the UI thread.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/** 返回充电桩结果处理 */
internal class MapActivityStartChargeResult(private val activity: MapActivity,
                                            private val code: Int) : () -> Unit {
    override fun invoke() {
        // The back-charge box is re-enabled for every code, success included, so the user can try
        // again.
        activity.binding.backChargeBox.isEnabled = true
        if (code != 200) {
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(R.string.pause_back_charge_failed))
            }
        }
    }
}
