/*
 * Sets AccountInfo's Google status label to the unbound text when thirdId is null or empty, and to
 * the bound text otherwise.
 */
package com.brilator.ft_user.activity

import android.text.TextUtils

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class UpdateGoogleStatus(private val thirdId: String?, private val accountInfo: AccountInfo) : () -> Unit {
    override fun invoke() {
        if (TextUtils.isEmpty(thirdId)) {
            accountInfo.binding.googleStatus.text = Res.string(R.string.unbound)
        } else {
            accountInfo.binding.googleStatus.text = Res.string(R.string.bound)
        }
    }
}
