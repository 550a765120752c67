/*
 * After an avatar upload fails, re-enables the save button, dismisses the working dialog, then
 * shows the upload-failed snack.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class UploadAvatarFailed(ref: AddCatActivity) : () -> Unit {
    private val activity: AddCatActivity = ref

    override fun invoke() {
        activity.binding.saveBtn.isEnabled = true
        activity.workingDialog.dismiss()
        activity.showSnack(Res.string(R.string.uploading_avatar_failed))
    }
}
