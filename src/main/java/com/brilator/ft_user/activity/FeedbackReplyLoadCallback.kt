/*
 * Handles the response for a page of feedback replies. It stops the refresh or load-more spinner,
 * parses the JSON body into replies, drops those flagged as first and sorts the rest newest first.
 * On load-more it appends them; on a refresh it passes them to addItems.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_user.vm.FeedbackContent

/**
 * 反馈列表回复内容加载回调
 */
class FeedbackReplyLoadCallback(private val isLoadMore: Boolean, private val activity: FeedbackDetailActivity) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        if (isLoadMore) {
            activity.binding.refreshLayout.setLoading(false)
        } else {
            activity.binding.refreshLayout.setRefreshing(false)
        }
        if (code == JHSuccessCode) {
            val feedbackDetailList: List<FeedbackContent>? = GsonUtils.objFromJsonByType(msg, FeedbackReplyListTypeToken().type)
            if (feedbackDetailList != null) {
                // An empty page on load-more marks that no more data exists, while an empty
                // refresh does not.
                if (isLoadMore && feedbackDetailList.isEmpty()) {
                    activity.isNoMoreData = true
                }
                //过滤掉默认第一条回复
                val filterList = feedbackDetailList.filter { it.isFirst == 0 }
                val comparator = FeedbackReplyComparator(activity)
                val sortedList: List<FeedbackContent> = filterList.sortedWith { o1, o2 -> comparator(o1, o2) }
                if (isLoadMore) {
                    activity.topicRichAdapter.appendItems(sortedList)
                } else {
                    // Only a refresh marks the topic's replies as read.
                    activity.vm.updateReplyReadStatus(activity.feedbackTopicId)
                    activity.topicRichAdapter.addItems(sortedList)
                }
            } else {
                activity.showSnack(Res.string(com.brilator.ft_resources.R.string.request_feedback_detail_Failed))
            }
        } else {
            // After a failed load-more, the page number is lowered by one.
            if (isLoadMore) {
                activity.pageNo--
            }
            // A snack is shown only when interceptJHError does not handle the code.
            if (!JHError.interceptJHError(code)) {
                activity.showSnack(Res.string(com.brilator.ft_resources.R.string.request_feedback_detail_Failed))
            }
        }
    }
}
