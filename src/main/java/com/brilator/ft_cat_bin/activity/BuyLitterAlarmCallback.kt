/*
 * Applies the result of a buy-litter reminder request to CatSandActivity. It runs later as a
 * no-argument function with the captured code and DTO, and unlike AlarmCallback it dismisses no
 * working dialog.
 */
package com.brilator.ft_cat_bin.activity

import android.view.View
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO

internal class BuyLitterAlarmCallback(
    private val activity: CatSandActivity,
    private val code: Int,
    private val dto: CleanAlarmDTO
) : () -> Unit {
    override fun invoke() {
        // Code 0 keeps the DTO and shows its details. Any other code shows the reminder as off and
        // lets JHError handle the code.
        if (code == 0) {
            activity.buyLitterAlarmDTO = dto
            activity.setShowBuyLitterAlarmDetail(dto)
        } else {
            activity.binding.buyCatLitterReminderDescBox.visibility = View.GONE
            activity.binding.buyCatLitterReminderSwitch.tag = 0
            activity.binding.buyCatLitterReminderSwitch.isSelected = false
            JHError.interceptJHError(code)
        }
    }
}
