/*
 * Handles the result of cancelling a charge task: code 200 does nothing, and any other code shows
 * a failure snack unless AliError.interceptAliError returns true for it.
 */
package com.brilator.neakasa.activity.home

import com.brilator.neakasa.R
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.util.multi_language.Res

class ChargeTaskCancelCallback(
    /** 地图页面（上下文）  */
    private val activity: MapActivity
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        if (code == 200) {
            return
        } else {
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(R.string.cancel_charge_task_failed))
            }
        }
    }
}
