package com.brilator.neakasa.activity.user

import androidx.lifecycle.Observer
import com.brilator.neakasa.R
import com.brilator.neakasa.util.multi_language.Res
import java.util.Locale
import kotlin.jvm.internal.Ref

class UploadProgressObserver(
    private val uploadFileIndex: Ref.IntRef,
    private val filesPathList: List<String>,
    private val activity: FeedbackActivity
) : Observer<Float> {
    /**
     * The shared counter is read on every change, so scaling follows the caller's current index.
     */
    override fun onChanged(it: Float) {
        // Each file holds an equal share of the overall progress
        val uploadProgress = 1.0f / filesPathList.size
        // The index is raised before each upload, so with index 2 of 4 files and 80 reported, this gives 45.
        val currentFileProgress = ((uploadFileIndex.element - 1) * 100f + it) * uploadProgress
        val uploadText = String.format(
            Locale.getDefault(),
            Res.string(R.string.file_uploading),
            currentFileProgress
        )
        activity.workingDialog.setAlertMsg(uploadText)
    }
}
