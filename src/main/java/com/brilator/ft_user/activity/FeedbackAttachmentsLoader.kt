/*
 * Turns a list of attachment URLs into entries of the activity's rich message adapter, switching
 * http to https and marking each as video or image by its extension. A null or empty list hides
 * the attachment area; otherwise the area is shown only when the adapter holds at least one item.
 */
package com.brilator.ft_user.activity

import android.text.TextUtils
import android.view.View

/**
 * 留言附件处理
 */
class FeedbackAttachmentsLoader(private val files: List<String>?, private val activity: FeedbackDetailActivity) {
    fun load() {
        if (files?.isNotEmpty() == true) {
            files.forEach {
                var fileUrl = it
                if (!TextUtils.isEmpty(fileUrl)) {
                    if (fileUrl.startsWith("http://")) {
                        fileUrl = fileUrl.replace("http://", "https://")
                    }
                }
                // The extension starts after the last dot before any query. For example,
                // a/b.mp4?x=1 gives the dot as start, the ? as end, and the type mp4.
                val start = fileUrl.substringBefore("?").lastIndexOf(".")
                // 没有查询参数时扩展名截取到末尾
                val end = fileUrl.indexOf("?").let { index -> if (index <= start) fileUrl.length else index }
                // A URL with no dot is skipped, and any extension other than mp4 is added as an
                // image.
                if (start != -1 && start < fileUrl.length) {
                    val type = fileUrl.substring(start + 1, end)
                    if (type == "mp4") {
                        val remoteFileItem = RemoteFileItem(fileUrl, "video")
                        activity.richMsgAdapter.addItem(remoteFileItem)
                    } else {
                        val remoteFileItem = RemoteFileItem(fileUrl, "image")
                        activity.richMsgAdapter.addItem(remoteFileItem)
                    }
                }
            }
            if (activity.richMsgAdapter.itemCount == 0) {
                activity.binding.feedbackAttachments.visibility = View.GONE
            } else {
                activity.binding.feedbackAttachments.visibility = View.VISIBLE
            }
        } else {
            activity.binding.feedbackAttachments.visibility = View.GONE
        }
    }
}
