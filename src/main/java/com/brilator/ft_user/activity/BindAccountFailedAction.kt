/*
 * When invoked as a no-argument function, shows the localized bind-account-failed message as a
 * snackbar through AccountInfo.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class BindAccountFailedAction(private val info: AccountInfo) : () -> Unit {

    override fun invoke() {
        info.showSnack(Res.string(R.string.bind_account_failed))
    }
}
