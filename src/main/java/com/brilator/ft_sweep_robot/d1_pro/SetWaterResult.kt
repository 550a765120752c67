package com.brilator.ft_sweep_robot.d1_pro

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res

/**
 * Handles the result of a water-level request: it hides the loading view, then either checks the
 * chosen option or reloads the parameters.
 */
internal class SetWaterResult(
    private val loadingView: View,
    private val code: Int,
    private val activity: D1ProMapActivity,
    private val rbId: Int
) : () -> Unit {
    override fun invoke() {
        loadingView.visibility = View.GONE
        if (code == 200) {
            // The radio id rbId is checked in cleanParaFragment only after a 200, so a failed
            // request never moves the selection.
            activity.cleanParaFragment?.setCheckedWaterId(rbId)
            showToast(Res.string(com.brilator.ft_resources.R.string.set_properties_success))
        } else {
            // A failure reloads through updateCleanParameter instead of the mop-mode refresh; the
            // generic toast appears only if AliError does not intercept the code.
            activity.updateCleanParameter()
            if (!AliError.interceptAliError(code)) {
                showToast(Res.string(com.brilator.ft_resources.R.string.set_properties_failed))
            }
        }
    }
}
