/*
 * Saves the new-message flag globally and invalidates the options menu so the activity rebuilds it
 * from that flag.
 */
package com.brilator.neakasa.activity.user

import com.brilator.neakasa.data.global.GlobalData

internal class HaveNewMessageSetter(
    private val activity: FeedbackActivity
) : (Boolean) -> Unit {
    override fun invoke(haveNewMessage: Boolean) {
        GlobalData.get().haveNewMessage = haveNewMessage
        activity.invalidateOptionsMenu()
    }
}
