/*
 * WechatBindCallback posts this for non-success codes. Codes 2005 and 3045 show the
 * WeChat-already-bound-to-others message; any other code shows the generic bind failure.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class WechatBindResultAction(
    private val code: Int,
    private val info: AccountInfo
) : () -> Unit {

    override fun invoke() {
        if (code == 2005 || code == 3045) {
            info.showSnack(Res.string(R.string.wechat_have_bound_others))
        } else {
            info.showSnack(Res.string(R.string.bind_account_failed))
        }
    }
}
