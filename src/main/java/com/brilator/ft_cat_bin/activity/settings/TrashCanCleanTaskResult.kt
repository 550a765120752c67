/*
 * Applies a trash can cleaning alarm result captured as a code and a non-null DTO; invoke
 * dismisses the working dialog first, then stores and shows the DTO on success or resets the alarm
 * switch on failure.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.view.View
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO

class TrashCanCleanTaskResult(
    private val fragment: CatBinSettingsFragment,
    private val code: Int,
    private val dto: CleanAlarmDTO
) : () -> Unit {
    override fun invoke() {
        // Runs before the code check so the dialog closes on either outcome.
        fragment.workingDialog.dismiss()
        if (code == JHSuccessCode) {
            fragment.trashBinCleanAlarmDto = dto
            fragment.setShowTrashCanAlarmDetail(dto)
        } else {
            // Failure hides the detail box, resets the switch to ALARM_SETTINGS_STATUS_NORMAL and
            // unselected, then passes the code to JHError.
            fragment.binding?.trashCanCleanDescBox?.visibility = View.GONE
            fragment.binding?.trashCanCleanAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_NORMAL
            fragment.binding?.trashCanCleanAlarmSwitch?.isSelected = false
            JHError.interceptJHError(code)
        }
    }
}
