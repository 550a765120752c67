/*
 * Callback that shows the chosen schedule end time on the settings screen, but only after the
 * update reports success.
 */
package com.brilator.ft_robot_settings.settings

import java.util.Locale

class SetEndTimeCallback(
    private val activity: SettingsActivity,
    private val selectedHour: Int,
    private val selectMin: Int
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            activity.binding.endTimeValue.text =
                String.format(
                    Locale.US,
                    "%02d:%02d",
                    selectedHour,
                    selectMin
                )
        }
    }
}
