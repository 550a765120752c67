/*
 * Handles a volume-rank change result. It always hides the loading view, then shows a success
 * toast on 200. On any other code it reloads the clean parameters before showing a failure toast.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class ModifyVolumeRankResultAction(
    private val loadingView: View,
    private val code: Int,
    private val activity: D1ProMapActivity
) : () -> Unit {
    override fun invoke() {
        loadingView.visibility = View.GONE
        when (code) {
            200 -> {
                showToast(Res.string(R.string.modify_volume_rank_success))
            }
            else -> {
                // This reload runs for every non-200 code, even when AliError intercepts the code
                // and no toast appears.
                activity.updateDavidCleanParameter()
                if (!AliError.interceptAliError(code))
                    showToast(Res.string(R.string.modify_volume_rank_failed))
            }
        }
    }
}
