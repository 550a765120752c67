/*
 * Connects an upload callback to a suspended coroutine: failure resumes it with false, success
 * resumes it with true, and progress is posted to LiveData as a percentage. The upload-file and
 * finish callbacks are empty.
 */
package com.brilator.neakasa.activity.user

import androidx.lifecycle.MutableLiveData
import com.brilator.neakasa.data.model.oss.FileUploadCallback
import kotlinx.coroutines.CancellableContinuation

class UploadFeedbackFileCallback(private val cancellableCoroutine: CancellableContinuation<Boolean>,
                                 private val progressObserver: MutableLiveData<Float>) : FileUploadCallback{
    override fun onUploadFile(names: MutableList<String>?, urls: MutableList<String>?) {

    }

    override fun onFailure(name: String?, message: String?) {
        cancellableCoroutine.resume(false, null)
    }

    override fun success() {
        cancellableCoroutine.resume(true, null)
    }

    override fun onProgress(currentSize: Long, totalSize: Long) {
        // postValue can be called from any thread, and the float math means 512 of 1024 bytes
        // posts 50.0.
        progressObserver.postValue(100F * currentSize / totalSize)
    }

    override fun uploadFinish(objectKey: MutableList<String>?, url: MutableList<String>?) {

    }

}
