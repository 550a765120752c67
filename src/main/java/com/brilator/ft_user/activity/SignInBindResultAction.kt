/*
 * Shows a snackbar chosen by the bind result code. Codes 2005 and 3047 give the
 * Google-already-bound-to-others message; every other code gives the generic bind failure.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class SignInBindResultAction(
    private val code: Int,
    private val info: AccountInfo
) : () -> Unit {

    override fun invoke() {
        if (code == 2005 || code == 3047) {
            info.showSnack(Res.string(R.string.google_have_bound_others))
        } else {
            info.showSnack(Res.string(R.string.bind_account_failed))
        }
    }
}
