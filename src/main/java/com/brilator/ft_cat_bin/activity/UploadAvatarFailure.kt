/*
 * Recovers from a failed avatar upload: re-enables save, dismisses the working dialog and shows an
 * upload-failed snackbar.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class UploadAvatarFailure(
    private val activity: CatGuideAddCatActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.saveBtn.isEnabled = true
        activity.workingDialog.dismiss()
        activity.showSnack(Res.string(R.string.uploading_avatar_failed))
    }
}
