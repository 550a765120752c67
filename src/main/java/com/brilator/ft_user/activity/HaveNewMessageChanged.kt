/*
 * Callback that stores the new-message flag in GlobalData's haveNewMessage and redraws the
 * activity's options menu.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.data.global.GlobalData

class HaveNewMessageChanged(private val activity: FeedbackActivity): (Boolean)->Unit {
    override fun invoke(value: Boolean) {
        GlobalData.get().haveNewMessage = value
        activity.invalidateOptionsMenu()
    }
}
