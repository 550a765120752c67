/*
 * Applies the result of starting fast mapping. On the success code it hides the fast-clean box and
 * shows the map, bottom toolbar and map-edit button. On any other code it may report failure.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinMapActivityOnClickFastClean(
    private val code: Int,
    private val activity: TwinMapActivity,
) : Function0<Unit> {
    override fun invoke() {
        if (code == JHSuccessCode) {
            activity.binding.fastCleanBox.visibility = View.GONE
            activity.binding.jmap.visibility = View.VISIBLE
            activity.binding.bottomToolBar.visibility = View.VISIBLE
            activity.binding.mapEditBtn.visibility = View.VISIBLE
        } else {
            // The snack appears only when interceptJHError returns false, so intercepted errors
            // show no generic message.
            if (!JHError.interceptJHError(code)) {
                activity.showSnack(Res.string(R.string.start_fast_mapping_failed))
            }
        }
    }
}
