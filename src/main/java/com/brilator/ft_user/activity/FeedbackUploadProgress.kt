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
     * Adds the files already uploaded to the current file's progress (the index is raised before
     * each upload); e.g. progress 50, index 2 of 2 files gives 75 in the message.
     */
    override fun invoke(progress: Float) {
        val percent = ((uploadFileIndex.element - 1) * 100f + progress) / filesPathList.size
        activity.workingDialog.setAlertMsgStr(
            String.format(
                Locale.getDefault(),
                Res.string(com.brilator.ft_resources.R.string.file_uploading),
                percent
            )
        )
    }
}
