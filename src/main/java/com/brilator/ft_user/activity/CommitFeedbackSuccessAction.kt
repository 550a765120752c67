/*
 * Callback that shows the commit-success snackbar on the given feedback activity when it is
 * invoked.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class CommitFeedbackSuccessAction(private val activity: FeedbackActivity): ()->Unit {
    override fun invoke() {
        activity.showSnack(Res.string(R.string.commit_feedback_success))
    }
}
