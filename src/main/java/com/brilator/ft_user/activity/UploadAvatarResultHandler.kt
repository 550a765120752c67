/*
 * Handles the outcome of the profile update that follows an avatar upload. On success it shows a
 * snack, copies the local image into the avatar root under fileName, and then posts the new local
 * path on the UploadAvatarSuccess bus. On failure it deletes the uploaded OSS object and shows a
 * failure snack unless JHError intercepts the code.
 */
package com.brilator.ft_user.activity

import cody.bus.ElegantBus

import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.FileBitmapUtil
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

import java.io.File

internal class UploadAvatarResultHandler(
    private val accountInfo: AccountInfo,
    private val fileName: String,
    private val filePath: String,
    private val ossAbsoluteFilePath: String
) : (
    Int, String?
) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        if (code == JHSuccessCode) {
            accountInfo.showSnack(Res.string(R.string.uploading_avatar_success))

            val avatarRoot = ZipTools.getAvatarRoot(accountInfo)

            // newPath is built from the same root and name passed to copyFile, so the posted path
            // matches the copy destination.
            val newPath = File(avatarRoot, fileName).absolutePath

            // The bus post waits for the copy callback, so listeners are told only after copyFile
            // calls back.
            FileBitmapUtil.copyFile(filePath, avatarRoot, fileName) {
                ElegantBus.getDefault("UploadAvatarSuccess").post(newPath)
            }
        } else {
            // The uploaded object is removed before the snack, so a failed update does not leave
            // the file stored at ossAbsoluteFilePath.
            OssManagerApi.getInstance().deleteOssFile(ossAbsoluteFilePath)

            if (!JHError.interceptJHError(code)) {
                accountInfo.showSnack(Res.string(R.string.uploading_avatar_failed))
            }
        }
    }
}
