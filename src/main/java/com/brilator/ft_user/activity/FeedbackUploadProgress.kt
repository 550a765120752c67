package com.brilator.ft_user.activity

import com.brilator.ft_common.util.multi_language.Res
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * 文件上传进度回调
 */
class FeedbackUploadProgress(
    private val uploadFileIndex: Ref.IntRef,
    private val filesPathList: List<String>,
    private val activity: FeedbackDetailActivity
) : Function1<Float, Unit> {
    /**
     * Scales the reported progress by uploadFileIndex/size; e.g. progress 50, index 1 of 2 files
     * gives 25 in the message.
     */
    override fun invoke(progress: Float) {
        val percent = progress * (uploadFileIndex.element * 1f / filesPathList.size)
        activity.workingDialog.setAlertMsgStr(
            String.format(
                Locale.getDefault(),
                Res.string(com.brilator.ft_resources.R.string.file_uploading),
                percent
            )
        )
    }
}
