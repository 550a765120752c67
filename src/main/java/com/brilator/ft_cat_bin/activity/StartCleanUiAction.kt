/*
 * Applies a start-clean result to the screen, re-enabling the clean area for every code, success
 * or failure.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * 开始清砂失败 error
 */
internal class StartCleanUiAction(
    private val activity: CatSandActivity,
    private val code: Int
) : () -> Unit {

    override fun invoke() {
        activity.binding.cleanClickArea.isEnabled = true
        // A snackbar appears only for non-200 codes that interceptAliError returns false for; a
        // 200 or an intercepted code shows nothing.
        if (code != 200 && !AliError.interceptAliError(code)) {
            activity.showSnack(Res.string(R.string.start_clean_failed))
        }
    }
}
