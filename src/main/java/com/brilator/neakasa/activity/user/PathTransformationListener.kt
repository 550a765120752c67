/*
 * Shows media transformation progress for a feedback attachment as a percentage in the activity's
 * working dialog. Only progress updates act; the start, completion, cancellation and error
 * callbacks are empty.
 */
package com.brilator.neakasa.activity.user

import com.brilator.neakasa.R
import com.brilator.neakasa.util.multi_language.Res
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.analytics.TrackTransformationInfo

class PathTransformationListener(private val activity: FeedbackDetailActivity, private val index: Int)
    : TransformationListener {
    override fun onStarted(id: String) {

    }

    override fun onProgress(id: String, progress: Float) {
        // The dialog update goes through runOnUi on the activity's handler, and nothing is shown
        // when that handler is null.
        activity.handler?.runOnUi {
            // progress runs 0–1 and is scaled to a percent. For example, 0.5 shows "50.0%".
            val p = progress * 100
            val format = String.format("%.1f%%", p)
            // The message is the localized compressing label with the formatted percentage
            // appended, and %% in the format string yields a literal percent sign.
            activity.workingDialog.setAlertMsg(Res.string(R.string.file_compressing) + format)
        }
    }

    override fun onCompleted(id: String, trackTransformationInfos: MutableList<TrackTransformationInfo>?) {

    }

    override fun onCancelled(id: String, trackTransformationInfos: MutableList<TrackTransformationInfo>?) {

    }

    override fun onError(id: String, cause: Throwable?, trackTransformationInfos: MutableList<TrackTransformationInfo>?) {
    }

}
