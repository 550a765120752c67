/*
 * Applies a start-clean reply on the activity by re-enabling the clean button and, for a failed
 * code, maybe showing a snack.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class StartCleanResult(private val activity: CatBinActivity, private val code: Int) :
    () -> Unit {

    override fun invoke() {
        // The clean button is re-enabled on every reply, successful or not.
        activity.binding.cleanClickArea.isEnabled = true
        if (code != 200) {
            //接口调用失败
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(R.string.start_clean_failed))
            }
        }
    }

}
