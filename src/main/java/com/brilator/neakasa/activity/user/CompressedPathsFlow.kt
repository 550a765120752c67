/*
 * Compresses each selected file in list order and emits the resulting path into the collecting
 * flow. For every file the content type is looked up on the IO dispatcher. Image types go to the
 * activity's image compression, and everything else, including an unknown type, goes to video
 * compression. Video progress is posted to the UI thread and shown in the working dialog. Each
 * file is finished and emitted before the next one starts.
 */
package com.brilator.neakasa.activity.user

import android.net.Uri
import com.brilator.common_lib.util.UriUtil
import com.brilator.neakasa.util.file_selector.FileInfo
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.analytics.TrackTransformationInfo
import com.brilator.neakasa.R
import com.brilator.neakasa.util.multi_language.Res
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Compresses each selected file (images and videos separately) and emits the resulting path.
 */
suspend fun FlowCollector<String>.emitCompressedPaths(
    activity: FeedbackActivity,
    files: List<FileInfo>
) {
    files.forEachIndexed { index, fileInfo ->
        val filePathDefer = withContext(Dispatchers.IO) {
            val fileUri = Uri.parse(fileInfo.fileUri)
            val fileType = UriUtil.getFileType(activity, fileUri)
            // A null type fails this check, so files whose type cannot be resolved take the video
            // path.
            if (fileType?.startsWith("image") == true) {
                async { activity.compressImageTask(fileUri) }
            } else {
                async {
                    activity.compressVideoTask(
                        fileUri,
                        object : TransformationListener {
                            override fun onProgress(id: String, progress: Float) {
                                // When the handler is null, the progress update is dropped.
                                activity.handler?.runOnUi {
                                    // Progress is scaled as a fraction, so 0.456 becomes 45.6 and
                                    // is shown as "45.6%".
                                    val progressPercent = progress * 100
                                    val progressText = String.format("%.1f%%", progressPercent)
                                    activity.workingDialog.setAlertMsg(Res.string(R.string.file_compressing) + progressText)
                                }
                            }

                            override fun onStarted(id: String) {}

                            override fun onCompleted(
                                id: String,
                                trackTransformationInfos: List<TrackTransformationInfo?>?
                            ) {
                            }

                            override fun onCancelled(
                                id: String,
                                trackTransformationInfos: List<TrackTransformationInfo?>?
                            ) {
                            }

                            override fun onError(
                                id: String,
                                cause: Throwable?,
                                trackTransformationInfos: List<TrackTransformationInfo?>?
                            ) {
                            }
                        })
                }
            }
        }
        // withContext returns only after its async child completes, so this await yields an
        // already finished result and emission stays in file order.
        this.emit(filePathDefer.await())
    }
}
