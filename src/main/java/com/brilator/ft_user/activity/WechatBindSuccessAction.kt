/*
 * Shows the bind-account-success snackbar; WechatBindCallback posts it when the response has data
 * and the success code.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class WechatBindSuccessAction(
    private val info: AccountInfo
) : () -> Unit {

    override fun invoke() {
        info.showSnack(Res.string(R.string.bind_account_success))
    }
}
