/*
 * Callback that dismisses the feedback activity's working dialog when invoked.
 */
package com.brilator.ft_user.activity

class DismissWorkingDialogAction(private val activity: FeedbackActivity): ()->Unit {
    override fun invoke() {
        activity.workingDialog.dismiss()
    }
}
