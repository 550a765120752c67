/*
 * Runs after a resume-sweep request, re-enabling the clean start button and toasting on any
 * non-200 code.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinResumeSweepResult(private val activity: TwinMapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
        // interceptAliError is not consulted here, so every non-200 code shows the toast.
        if (code != 200) showToast(Res.string(R.string.resume_clean_failed))
    }
}
