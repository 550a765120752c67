/*
 * Acts on the result code of a wind power setting: 200 toasts success, while any other code runs
 * an activity update and then reports failure.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class SetWindPowerCallback(private val code: Int, private val order: Int, private val activity: TwinMapActivity) : () -> Unit {
    override fun invoke() {
        if (code == 200) {
            showToast(Res.string(R.string.set_properties_success))
        } else {
            // Only order 1 calls the first update method; any other value, such as 2, calls the
            // second.
            if (order == 1) {
                activity.updateDavidCleanParameter()
            } else {
                activity.updateDavidCleanParameter2()
            }
            if (!AliError.interceptAliError(code)) showToast(Res.string(R.string.set_properties_failed))
        }
    }
}
