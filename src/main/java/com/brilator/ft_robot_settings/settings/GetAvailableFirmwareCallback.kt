/*
 * Invoking this callback makes the settings screen's new-firmware icon visible; nothing here hides
 * it again.
 */
package com.brilator.ft_robot_settings.settings

import android.view.View

class GetAvailableFirmwareCallback(val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.newFwIcon.visibility = View.VISIBLE
    }
}
