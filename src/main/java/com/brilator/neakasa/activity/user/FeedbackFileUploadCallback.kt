/*
 * Adapts the upload callback to a suspended coroutine by resuming it with true on success or false
 * on failure, and turns byte counts into a percentage on a LiveData.
 */
package com.brilator.neakasa.activity.user

import androidx.lifecycle.MutableLiveData

import com.brilator.neakasa.data.model.oss.FileUploadCallback

import kotlinx.coroutines.CancellableContinuation

internal class FeedbackFileUploadCallback(
    private val cancellableContinuation: CancellableContinuation<Boolean>,
    private val progressObserver: MutableLiveData<Float>
) : FileUploadCallback {
    override fun onUploadFile(fileNames: MutableList<String>, filePaths: MutableList<String>) {
    }

    override fun uploadFinish(fileNames: MutableList<String>, filePaths: MutableList<String>) {
    }

    override fun onFailure(errorCode: String, errorMessage: String) {
        cancellableContinuation.resume(false, null)
    }

    override fun success() {
        cancellableContinuation.resume(true, null)
    }

    override fun onProgress(uploadedByteSize: Long, totalByteSize: Long) {
        // Produces a percentage, so 512 of 2048 bytes gives 25.0, and postValue allows the call
        // from any thread.
        progressObserver.postValue(uploadedByteSize * 100F /totalByteSize)
    }
}
