/*
 * Applies a cat bin cleaning alarm result captured as a code and DTO; invoke first dismisses the
 * fragment's working dialog whatever the code, then either shows the alarm detail or resets the
 * alarm switch.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.view.View
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO

class CatBinCleanTaskResult(
    private val fragment: CatBinSettingsFragment,
    private val code: Int,
    private val dto: CleanAlarmDTO?
) : () -> Unit {
    override fun invoke() {
        // Runs before the code check, so the dialog closes on success and failure alike.
        fragment.workingDialog.dismiss()
        if (code == JHSuccessCode) {
            fragment.cleanAlarmDTO = dto
            fragment.setShowAlarmDetail(dto)
        } else {
            // Failure hides the detail box and sets the switch tag to the normal status with
            // selection off before JHError sees the code.
            fragment.binding?.cleanAlarmDescBox?.visibility = View.GONE
            fragment.binding?.sandCleanAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_NORMAL
            fragment.binding?.sandCleanAlarmSwitch?.isSelected = false
            JHError.interceptJHError(code)
        }
    }
}
