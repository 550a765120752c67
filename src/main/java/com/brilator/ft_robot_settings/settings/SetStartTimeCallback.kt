/*
 * Callback that shows the chosen schedule start time on the settings screen, but only after the
 * update reports success.
 */
package com.brilator.ft_robot_settings.settings

import java.util.Locale

class SetStartTimeCallback(
    private val activity: SettingsActivity,
    private val selectedHour: Int,
    private val selectMin: Int
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // On failure the label keeps its old text; hour 7 and minute 30 would show as 07:30.
        if (success) {
            activity.binding.startTimeValue.text =
                String.format(
                    Locale.US,
                    "%02d:%02d",
                    selectedHour,
                    selectMin
                )
        }
    }
}
