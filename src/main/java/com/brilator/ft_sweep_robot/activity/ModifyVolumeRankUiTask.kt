/*
 * Finishes a volume-rank change: it hides the loading view, toasts success on code 200, and
 * otherwise refreshes cleaning parameters and toasts failure unless interceptAliError handles the
 * code.
 */
package com.brilator.ft_sweep_robot.activity

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class ModifyVolumeRankUiTask(val loadingView: View, val code: Int, val act: MapActivity) : () -> Unit {
    override fun invoke() {
        loadingView.visibility = View.GONE
        if (code == 200) {
            showToast(Res.string(R.string.modify_volume_rank_success))
        } else {
            // This runs on every failure, even when the error is intercepted.
            act.updateDavidCleanParameter()
            if (!AliError.interceptAliError(code)) {
                showToast(Res.string(R.string.modify_volume_rank_failed))
            }
        }
    }
}
