/*
 * Callback that shows the generic commit-failure snackbar only when JHError.interceptJHError does
 * not take the given code.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class CommitFeedbackFailureAction(private val code: Int,private val activity: FeedbackActivity): ()->Unit {
    override fun invoke() {
        if (!JHError.interceptJHError(code)){
            activity.showSnack(Res.string(R.string.commit_feedback_failed))
        }
    }
}
