/*
 * Handles the reply to a resume-clean request using a toast rather than a snackbar, after
 * re-enabling the clean-start button.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class ResumeCleanToastCallback(private val activity: MapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
        if (code != 200) {
            // There is no AliError check here, so every non-200 code shows the toast.
            showToast(Res.string(R.string.resume_clean_failed))
        }
    }
}
