/*
 * Handles a failed save of cat info by restoring the save UI. Unless JHError intercepts the code,
 * it then shows a snack chosen by edit versus add and by error code.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class CommitAllInfoFailed(ref: AddCatActivity, private val code: Int) : () -> Unit {
    private val activity: AddCatActivity = ref

    override fun invoke() {
        activity.workingDialog.dismiss()
        activity.binding.saveBtn.isEnabled = true
        // When interceptJHError returns true, no snack is shown here.
        if (!JHError.interceptJHError(code)) {
            if (activity.catModel?.id ?: 0 != 0) {//存在id表示编辑界面
                activity.showSnack(Res.string(R.string.edit_failed))
            } else {
                // Specific codes are mapped only when adding; editing shows edit_failed for every
                // code, so 3100 during an edit still gives edit_failed.
                when (code) {
                    3100 -> {
                        activity.showSnack(Res.string(R.string.name_cannot_repeat))
                    }
                    3031 -> {
                        activity.showSnack(Res.string(R.string.please_add_cat_by_main_user))
                    }
                    else -> {
                        activity.showSnack(Res.string(R.string.add_failed))
                    }
                }
            }
        }
    }
}
