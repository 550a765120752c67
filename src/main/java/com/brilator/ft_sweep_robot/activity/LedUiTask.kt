/*
 * Applies the result of an LED switch request to the clean-parameter fragment. On 200 it shows the
 * requested state. Otherwise it restores the original state and may toast a failure.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class LedUiTask(
    private val code: Int,
    private val activity: MapActivity,
    private val isChecked: Boolean,
    private val originCheck: Boolean
) : () -> Unit {

    override fun invoke() {
        if (code == 200) {
            activity.cleanParaFragment?.setLedSwitch(isChecked)
        } else {
            // Reverts the switch to originCheck, so it stops showing the state whose request
            // failed.
            activity.cleanParaFragment?.setLedSwitch(originCheck)
            if (!AliError.interceptAliError(code)) {
                showToast(
                    if (isChecked) {
                        Res.string(R.string.enable_led_failed)
                    } else {
                        Res.string(R.string.disable_led_failed)
                    }
                )
            }
        }
        // This is reset after both outcomes, so isRequesting is false once the task has run.
        activity.isRequesting = false
    }
}
