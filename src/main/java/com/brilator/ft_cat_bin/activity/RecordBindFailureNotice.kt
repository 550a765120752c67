package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * A record could not be bound to the chosen cat.
 */
class RecordBindFailureNotice(private val activity: CatBinActivity) : () -> Unit {
    override fun invoke() {
        activity.showSnack(Res.string(R.string.edit_failed))
    }
}
