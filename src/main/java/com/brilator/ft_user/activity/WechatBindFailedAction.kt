/*
 * Shows the bind-account-failed snackbar; WechatBindCallback posts it when the response JSON has
 * no data object.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class WechatBindFailedAction(private val info: AccountInfo) : () -> Unit {

    override fun invoke() {
        info.showSnack(Res.string(R.string.bind_account_failed))
    }
}
