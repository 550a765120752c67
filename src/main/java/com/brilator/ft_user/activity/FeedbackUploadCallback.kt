/*
 * Bridges a file upload callback to a suspended coroutine. Success resumes it with true, failure
 * with false, and progress is posted as a percentage to the given LiveData.
 */
package com.brilator.ft_user.activity

import androidx.lifecycle.MutableLiveData
import com.brilator.ft_common.data.model.oss.FileUploadCallback
import kotlinx.coroutines.CancellableContinuation

/**
 * 留言文件上传回调
 */
class FeedbackUploadCallback(
    private val continuation: CancellableContinuation<Boolean>,
    private val progressObserver: MutableLiveData<Float>
) : FileUploadCallback {
    override fun onUploadFile(uploadFilePathList: List<String>?, failPathList: List<String>?) = Unit
    override fun uploadFinish(uploadFilePathList: List<String>?, failPathList: List<String>?) = Unit
    override fun onFailure(errNo: String, msg: String?) {
        continuation.resume(false, null)
    }

    override fun onProgress(progress: Long, max: Long) {
        // For example, 50 of 200 posts 25.0. postValue allows calls off the main thread.
        progressObserver.postValue(progress * 100f / max)
    }

    override fun success() {
        continuation.resume(true, null)
    }
}
