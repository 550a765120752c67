/*
 * Shows a delete-failed snack for a failed delete code, unless JHError.interceptJHError handles
 * that code, in which case nothing is shown.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class DeleteFailedNotice(
    private val code: Int, ref: AddCatActivity
) : () -> Unit {
    private val ref: AddCatActivity = ref

    override fun invoke() {
        if (!JHError.interceptJHError(code)) {
            ref.showSnack(Res.string(R.string.delete_failed))
        }
    }
}
