/*
 * Settles an LED switch request from its response code. On 200 the fragment's switch shows the
 * requested state. Otherwise the switch shows the state from before the request. Both calls are
 * skipped when cleanParaFragment is null.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class SwitchLedCallback(
    private val code: Int,
    private val activity: D1ProMapActivity,
    private val isChecked: Boolean,
    private val originCheck: Boolean
) : Function0<Unit>{
    override fun invoke() {
        if (code == 200) {
            activity.cleanParaFragment?.setLedSwitch(isChecked)
        } else {
            // Reverts the switch before any message, so the UI matches the state from before the
            // request.
            activity.cleanParaFragment?.setLedSwitch(originCheck)
            // The failure toast names the attempted action, and it is skipped for codes that
            // AliError intercepts.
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
        // Runs on success and failure alike, so the activity's isRequesting flag is always
        // cleared.
        activity.isRequesting = false
    }
}
