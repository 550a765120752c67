/*
 * Applies a buy-litter reminder result captured up front as a code and DTO, so invoke takes no
 * arguments and can run later.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.view.View
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO

class BuyLitterTaskResult(
    private val code: Int,
    private val fragment: CatBinSettingsFragment,
    private val dto: CleanAlarmDTO?
) : () -> Unit {
    override fun invoke() {
        if (code == JHSuccessCode) {
            // The DTO may be null even on success; it is stored and rendered as is.
            fragment.buyLitterAlarmDTO = dto
            fragment.setShowBuyLitterAlarmDetail(dto)
        } else {
            // On failure the switch goes back to ALARM_SETTINGS_STATUS_NORMAL and unselected, and
            // the code goes to JHError for handling.
            fragment.binding?.buyCatLitterReminderDescBox?.visibility = View.GONE
            fragment.binding?.buyCatLitterReminderSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_NORMAL
            fragment.binding?.buyCatLitterReminderSwitch?.isSelected = false
            JHError.interceptJHError(code)
        }
    }
}
