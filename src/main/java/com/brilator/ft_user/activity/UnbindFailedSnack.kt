/*
 * Shows the unbind_failed string as a snack through AccountInfo whenever this no-argument callback
 * runs.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class UnbindFailedSnack(private val accountInfo: AccountInfo) : () -> Unit {
    override fun invoke() {
        accountInfo.showSnack(Res.string(R.string.unbind_failed))
    }
}
