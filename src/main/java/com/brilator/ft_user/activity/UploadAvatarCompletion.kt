/*
 * Finishes an avatar upload by dismissing the working dialog and then branching on the result
 * code. In the old production environment, success shows the snack and posts msg on the
 * UploadAvatarSuccess bus. Elsewhere, success builds an OSS path and passes it to the view model's
 * updateUserInfo, with UploadAvatarResultHandler completing the flow. On failure, a snack appears
 * only if JHError does not intercept the code.
 */
package com.brilator.ft_user.activity

import cody.bus.ElegantBus

import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class UploadAvatarCompletion(
    private val accountInfo: AccountInfo,
    private val code: Int,
    private val msg: String?,
    private val filePath: String,
) : () -> Unit {
    override fun invoke() {
        // The dialog is dismissed first, so it closes on every outcome.
        accountInfo.workingDialog.dismiss()

        if (code == JHSuccessCode) {
            if (BaseUrlManager.isNowOldProdEnv()) {
                accountInfo.showSnack(Res.string(R.string.uploading_avatar_success))

                ElegantBus.getDefault("UploadAvatarSuccess").post(msg)
            } else {
                val dir = OSSManager.DIR_USER

                // If no user or user info is loaded, the id falls back to -1, giving "-1.png".
                val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1

                val fileName = "$aliUserId.png"

                // For example, aliUserId 42 gives fileName "42.png" and the path DIR_USER +
                // "42/42.png".
                val ossAbsoluteFilePath = "$dir$aliUserId/$fileName"

                // No snack is shown here, because the success or failure message comes from the
                // result handler.
                accountInfo.vm.updateUserInfo(
                    aliUserId, ossAbsoluteFilePath,
                    UploadAvatarResultHandler(accountInfo, fileName, filePath, ossAbsoluteFilePath)
                )
            }
        } else {
            if (!JHError.interceptJHError(code)) {
                accountInfo.showSnack(Res.string(R.string.uploading_avatar_failed))
            }
        }
    }
}
