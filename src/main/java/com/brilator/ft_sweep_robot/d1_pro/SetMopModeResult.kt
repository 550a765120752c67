/*
 * Handles the result of a mop-mode request on the UI thread: it hides the loading view first, then
 * reports success or restores state on failure.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res

internal class SetMopModeResult(
    private val loadingView: View,
    private val code: Int,
    private val activity: D1ProMapActivity
) : () -> Unit {
    override fun invoke() {
        loadingView.visibility = View.GONE
        // Code 200 only shows a success toast; the activity's parameters are left as they are.
        if (code == 200) {
            showToast(Res.string(com.brilator.ft_resources.R.string.set_properties_success))
        } else {
            // Any non-200 code reloads the parameters before AliError sees it; a generic failure
            // toast follows only if interceptAliError returns false.
            activity.updateDavidCleanParameter()
            if (!AliError.interceptAliError(code)) {
                showToast(Res.string(com.brilator.ft_resources.R.string.set_properties_failed))
            }
        }
    }
}
