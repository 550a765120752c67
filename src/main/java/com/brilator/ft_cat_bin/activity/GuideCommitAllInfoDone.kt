/*
 * Ends a successful cat save: dismisses the working dialog, re-enables saving, posts an update or
 * add event on ElegantBus, then finishes the activity.
 */
package com.brilator.ft_cat_bin.activity

import cody.bus.ElegantBus

internal class GuideCommitAllInfoDone(
    private val activity: CatGuideAddCatActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.workingDialog.dismiss()
        activity.binding.saveBtn.isEnabled = true
        // A null model or an id of 0 is treated as a new cat, so the add event is posted.
        if ((activity.catModel?.id ?: 0) != 0) {
            ElegantBus.getDefault("CatInfoUpdate").post("")
        } else {
            ElegantBus.getDefault("CatInfoAdded").post("")
        }
        // Skips the finish call when the activity is already finishing.
        if(!activity.isFinishing) {
            activity.finishAfterTransition()
        }
    }
}
