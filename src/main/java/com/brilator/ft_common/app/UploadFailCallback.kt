/*
 * Collects the paths of files whose upload failed and, once the upload finishes, passes that list
 * to deleteUploadedXLogFile. Progress, success and per-file upload events are ignored.
 */
package com.brilator.ft_common.app

import com.brilator.ft_common.data.model.oss.FileUploadCallback

/**
 *  上传的回调接口
 */
class UploadFailCallback(private val uploadFailFiles: MutableList<String>) : FileUploadCallback {
    override fun onProgress(current: Long, total: Long) {

    }

    override fun success() {

    }

    override fun onUploadFile(files: MutableList<String>, names: MutableList<String>) {

    }

    override fun onFailure(file: String?, message: String?) {
        // A null file path is not recorded.
        file?.let { uploadFailFiles.add(it) }
    }

    override fun uploadFinish(successFiles: MutableList<String>, failFiles: MutableList<String>) {
        deleteUploadedXLogFile(uploadFailFiles)
    }
}
