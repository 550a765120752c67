/*
 * Bridges the OSS upload callback to a suspended coroutine. success resumes it with true,
 * onFailure resumes it with false, and progress is posted to a LiveData.
 */
package com.brilator.ft_user.activity

import androidx.lifecycle.MutableLiveData
import com.brilator.ft_common.data.model.oss.FileUploadCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FileUploadCallbackImpl(private val continuation: Continuation<Boolean>,private val progressObserver: MutableLiveData<Float>):FileUploadCallback{

    override fun onUploadFile(
        successFileUrl: MutableList<String>?,
        successFileUrlPreview: MutableList<String>?
    ) {

    }

    override fun uploadFinish(
        successFileUrl: MutableList<String>?,
        successFileUrlPreview: MutableList<String>?
    ) {

    }

    override fun onFailure(fileUrl: String, fileUrlPreview: String) {
        continuation.resume(false)
    }

    override fun success() {
        continuation.resume(true)
    }

    override fun onProgress(percent: Long, total: Long) {
        // Scales bytes done to a 0 to 100 value, so 512 of 2048 gives 25.0.
        val p = (percent * 100.0f / total)
        progressObserver.postValue(p)
    }
}
