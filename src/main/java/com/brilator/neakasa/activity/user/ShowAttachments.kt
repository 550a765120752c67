/*
 * Fills the attachment adapter from file URLs by classifying each one by its extension. It then
 * shows the attachment area only if the adapter holds items.
 */
package com.brilator.neakasa.activity.user

import android.view.View

fun showAttachments(files: List<String>?, activity: FeedbackDetailActivity) {

    if (files.isNullOrEmpty()) {
        activity.binding.feedbackAttachments.visibility = View.GONE
    } else {
        files.forEach { f ->
            val lastPoint = f.lastIndexOf(".")
            val lastQue = f.lastIndexOf("?")
            // Entries with no dot are skipped and never reach the adapter.
            if (lastPoint != -1 && lastPoint < f.length) {
                // Extension ends at the query string, or at the end when there is none
                val end = if (lastQue > lastPoint) lastQue else f.length
                // For "a/b.mp4?x=1", lastQue lies after lastPoint, so the substring is "mp4".
                val type = f.substring(lastPoint + 1, end)
                // Only an exact lowercase "mp4" becomes a video, and any other extension, "MP4"
                // included, becomes an image.
                if (type == "mp4") {
                    val item = RemoteFileItem(f, "video")
                    activity.richMsgAdapter.addItem(item)
                }
                else {
                    val item = RemoteFileItem(f, "image")
                    activity.richMsgAdapter.addItem(item)
                }
            }
        }

        // The adapter count is checked instead of the input, so a list whose entries all lack a
        // dot still hides the area.
        if (activity.richMsgAdapter.itemCount == 0) {
            activity.binding.feedbackAttachments.visibility = View.GONE
        } else {
            activity.binding.feedbackAttachments.visibility = View.VISIBLE
        }
    }
}
