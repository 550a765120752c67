/*
 * Applies a trash can wash alarm result captured as a code and a non-null DTO, with no working
 * dialog to dismiss, unlike the cleaning task results.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.view.View
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO

class WashTaskResult(
    private val code: Int,
    private val fragment: CatBinSettingsFragment,
    private val dto: CleanAlarmDTO
) : () -> Unit {
    override fun invoke() {
        if (code == JHSuccessCode) {
            // On JHSuccessCode the fragment keeps this DTO as its current wash alarm and then
            // renders it.
            fragment.washAlarmDTO = dto
            fragment.setWashAlarmDetail(dto)
        } else {
            // Any other code hides the wash detail box, puts the switch back to the normal status
            // tag and unselected, and hands the code to JHError.
            fragment.binding?.trashCanWashDescBox?.visibility = View.GONE
            fragment.binding?.trashCanWashAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_NORMAL
            fragment.binding?.trashCanWashAlarmSwitch?.isSelected = false
            JHError.interceptJHError(code)
        }
    }
}
