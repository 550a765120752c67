/*
 * Handles a failed cat save: dismisses the working dialog and re-enables saving, then shows an
 * edit or add failure snackbar unless interceptJHError handles the code first.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class GuideCommitAllInfoFailed(
    private val activity: CatGuideAddCatActivity,
    private val code: Int,
) : Function0<Unit> {
    override fun invoke() {
        activity.workingDialog.dismiss()
        activity.binding.saveBtn.isEnabled = true
        if (!JHError.interceptJHError(code)) {
            // A nonzero id means an edit, which always gets the generic edit message; code 3100 is
            // only checked when adding.
            if ((activity.catModel?.id ?: 0) != 0) {
                activity.showSnack(Res.string(R.string.edit_failed))
            } else {
                if(code==3100){
                    activity.showSnack(Res.string(R.string.name_cannot_repeat))
                }else {
                    activity.showSnack(Res.string(R.string.add_failed))
                }
            }
        }
    }
}
