/*
 * Applies the result of a start-clean request on the UI thread, swapping the quick-clean box for
 * the map views on success.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res

internal class StartCleanResultAction(
    private val code: Int,
    private val activity: D1ProMapActivity
) : () -> Unit {
    override fun invoke() {
        // On 200, fastCleanBox is hidden and jmap, bottomToolBar and historyMapBtn are shown.
        if (code == 200) {
            activity.binding.fastCleanBox.visibility = View.GONE
            activity.binding.jmap.visibility = View.VISIBLE
            activity.binding.bottomToolBar.visibility = View.VISIBLE
            activity.binding.historyMapBtn.visibility = View.VISIBLE
        } else if (!AliError.interceptAliError(code)) {
            activity.showSnack(Res.string(com.brilator.ft_resources.R.string.start_clean_failed))
        }
    }
}
