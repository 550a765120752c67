/*
 * Collects one path per emission and waits until there are as many paths as source files. It then
 * either reports a compression failure, or uploads each file in list order to a per-user remote
 * directory. filesPathList is supplied by the caller and keeps growing across emissions. Upload
 * progress flows through a LiveData watched by UploadProgressObserver, which shares the index
 * counter with the loop. Feedback is committed only when every upload reports success.
 */
package com.brilator.neakasa.activity.user

import androidx.lifecycle.MutableLiveData

import com.brilator.common_lib.util.FileUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.model.oss.OSSManager
import com.brilator.neakasa.util.ZipTools
import com.brilator.neakasa.util.multi_language.Res

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class FeedbackFileCollector(
    private val filesPathList: MutableList<String>,
    private val files: List<String>,
    private val activity: FeedbackActivity,
    private val title: String,
    private val content: String,
    private val nickName: Ref.ObjectRef<String?>
) : FlowCollector<String> {

    /**
     * Each emission is appended first, so with three source files the first two emissions return
     * early and only the third one goes on to the checks below.
     */
    override suspend fun emit(value: String) {
        filesPathList.add(value)
        if (filesPathList.size != files.size) {
            return
        }
        when {
            // A file whose compression failed emits an empty path.
            filesPathList.any { it.isEmpty() } -> {
                activity.showSnack(Res.string(R.string.file_compressing_failed))
                ZipTools.clearTmpCompressDir(activity)
                activity.workingDialog.dismiss()
                return
            }
            filesPathList.isEmpty() -> {
                return
            }
            else -> {
                val uploadSuccessList: MutableList<String> = ArrayList()
                val uploadFileProgressObserver = MutableLiveData<Float>()
                // Incremented before each upload, so UploadProgressObserver sees the 1-based
                // position of the file in flight, for example 2 during the second of three
                // uploads.
                val index = Ref.IntRef()
                uploadFileProgressObserver.observe(
                    activity,
                    UploadProgressObserver(index, filesPathList, activity)
                )
                // With no logged-in user the id falls back to 0, so files go under that directory.
                val userId = GlobalData.get().user?.userId ?: 0
                val dir = "${OSSManager.DIR_USER}$userId/"
                filesPathList.forEach {
                    index.element++
                    val fileName = FileUtil.getFilName(it)
                    val uploadSuccess = activity.uploadFeedbackFile(
                        dir, fileName, it,
                        uploadFileProgressObserver
                    )
                    if (uploadSuccess) {
                        // Records the remote object key (directory plus file name) rather than the
                        // local path, because commitFeedback receives these keys.
                        uploadSuccessList.add("$dir$fileName")
                    }
                }
                // A single failed upload blocks the whole submission, and the working dialog is
                // dismissed on both paths.
                if (uploadSuccessList.size < filesPathList.size) {
                    activity.showSnack(Res.string(R.string.file_uploading_failed))
                    activity.workingDialog.dismiss()
                } else {
                    activity.workingDialog.dismiss()
                    activity.commitFeedback(title, content, nickName.element, uploadSuccessList)
                }
            }
        }
    }
}
