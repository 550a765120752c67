/*
 * Orders replies newest first by parsing created_at with the activity's date format. A date that
 * parses to null counts as 0 and sorts last.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_user.vm.FeedbackContent

/**
 * 留言回复先后顺序排序
 */
class FeedbackReplyComparator(private val activity: FeedbackDetailActivity) : (FeedbackContent, FeedbackContent) -> Int {
    override fun invoke(o1: FeedbackContent, o2: FeedbackContent): Int {
        val time1 = activity.df.parse(o1.created_at)?.time ?: 0L
        val time2 = activity.df.parse(o2.created_at)?.time ?: 0L
        return time2.compareTo(time1)
    }
}
