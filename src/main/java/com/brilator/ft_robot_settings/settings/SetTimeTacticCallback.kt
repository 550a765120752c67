/*
 * Finishes a schedule update using the server code captured at construction. On 200 it refreshes
 * device properties; otherwise it reloads the saved previous schedule into the screen. The isQuite
 * flag suppresses the working-dialog dismissal and every snackbar, but not the refresh or the
 * restore.
 */
package com.brilator.ft_robot_settings.settings

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class SetTimeTacticCallback(
    private val isQuite: Boolean,
    private val activity: SettingsActivity,
    private val code: Int
) : () -> Unit {
    override fun invoke() {
        if (!isQuite) {
            activity.workingDialog?.dismiss()
        }
        if (code == 200) {
            DeviceCtrl.get().getProperty()
            if (!isQuite) {
                activity.showSnack(Res.string(R.string.edit_success))
            }
        } else {
            if (!isQuite) {
                // When interceptAliError returns true, the generic failure message is skipped.
                if (!AliError.interceptAliError(code)) {
                    activity.showSnack(Res.string(R.string.edit_failed))
                }
            }
            // Restore the previous schedule after a failed update
            activity.parseTimeTactics(activity.oldTimeTactic ?: "")
        }
    }
}
