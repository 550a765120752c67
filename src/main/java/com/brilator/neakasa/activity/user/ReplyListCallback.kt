/*
 * Handles a reply-list response for the feedback detail screen. It stops the pull indicator,
 * parses the JSON into FeedbackContent items, keeps the entries whose isFirst() is 0, sorts them
 * newest first and hands them to the adapter: appendItems on load-more, addItems otherwise. Parse
 * failures and non-zero codes end in a failure snack unless JHError intercepts the code.
 */
package com.brilator.neakasa.activity.user

import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.FeedbackContent
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res

class ReplyListCallback(private val isLoadMore: Boolean, private val activity: FeedbackDetailActivity) : (Int, String) -> Unit {
    override fun invoke(code: Int, result: String) {
        // The indicator is cleared before the result is checked, so it stops on every outcome,
        // including errors.
        if (isLoadMore) {
            activity.binding.refreshLayout.setLoading(false)
        }
        else {
            activity.binding.refreshLayout.setRefreshing(false)
        }
        if (code == 0) {
            val commentListData = GsonUtils.objByType<List<FeedbackContent>>(result, FeedbackContentListTypeToken().type)
            if (commentListData != null) {
                // An empty page marks the end of data only on load-more, while an empty first load
                // leaves the flag unchanged.
                if (isLoadMore && commentListData.isEmpty()) {
                    activity.isNoMoreData = true
                }

                // Replies only, newest first
                commentListData.filter { f-> f.isFirst() == 0 }.run {
                    sortedWith { o1, o2 ->
                        val time1 = activity.df.parse(o1.created_at)?.time ?: 0L
                        val time2 = activity.df.parse(o2.created_at)?.time ?: 0L
                        // Comparing time2 to time1 reverses the natural order, so a later
                        // created_at comes first.
                        time2.compareTo(time1)
                    }

                }.also {
                    if (isLoadMore) {
                        activity.topicRichAdapter.appendItems(it)
                    }
                    else {
                        activity.topicRichAdapter.addItems(it)
                    }
                }
            }
            else {
                activity.showSnack(Res.string(R.string.request_feedback_detail_Failed))
            }
        }
        else {
            // A failure snack appears only when interceptJHError returns false for this code.
            if (!JHError.interceptJHError(code)) {
                activity.showSnack(Res.string(R.string.request_feedback_detail_Failed))
            }
        }
    }
}
