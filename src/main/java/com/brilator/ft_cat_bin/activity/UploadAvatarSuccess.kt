/*
 * After a successful avatar upload, re-enables save and dismisses the working dialog.
 */
package com.brilator.ft_cat_bin.activity

internal class UploadAvatarSuccess(
    private val activity: CatGuideAddCatActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.saveBtn.isEnabled = true
        activity.workingDialog.dismiss()
    }
}
