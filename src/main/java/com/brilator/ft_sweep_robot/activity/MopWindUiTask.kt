/*
 * Finishes a clean-parameter change once its result code is known. It always hides the loading
 * view, then shows a success toast on 200.
 */
package com.brilator.ft_sweep_robot.activity

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/** 中扫类型修改完成回调 */
internal class MopWindUiTask(
    private val loadingView: View,
    private val code: Int,
    private val activity: MapActivity,
) : () -> Unit {
    override fun invoke() {
        loadingView.visibility = View.GONE
        when (code) {
            200 -> showToast(Res.string(R.string.set_properties_success))
            else -> {
                // On failure updateDavidCleanParameter runs first. The failure toast follows only
                // if AliError did not intercept the code.
                activity.updateDavidCleanParameter()
                if (!AliError.interceptAliError(code)) {
                    showToast(Res.string(R.string.set_properties_failed))
                }
            }
        }
    }
}
