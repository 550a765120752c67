/*
 * Runs after a cat's info is saved: it restores the save UI, posts an update or add event on
 * ElegantBus, then closes the screen unless it is already finishing.
 */
package com.brilator.ft_cat_bin.activity

import cody.bus.ElegantBus

internal class CommitAllInfoDone(ref: AddCatActivity) : () -> Unit {
    private val activity: AddCatActivity = ref

    override fun invoke() {
        activity.workingDialog.dismiss()
        activity.binding.saveBtn.isEnabled = true
        // A null model or id counts as 0, so it takes the add branch.
        if (activity.catModel?.id ?: 0 != 0) {//编辑时id存在
            ElegantBus.getDefault("CatInfoUpdate").post("")
        } else {
            ElegantBus.getDefault("CatInfoAdded").post("")
        }

        if (!activity.isFinishing) {
            activity.finishAfterTransition()
        }
    }

}
