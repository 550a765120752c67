/*
 * Applies a resume-sweep response code, always re-enabling the clean start button first.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class ResumeSweepResult(
    private val activity: D1ProMapActivity,
    private val code: Int
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
        // There is no AliError check here, and the message goes through showToast rather than the
        // activity's snack.
        if (code != 200) {
            showToast(Res.string(R.string.resume_clean_failed))
        }
    }
}
