/*
 * Maps known Ali error codes to localized toast messages and tells the caller whether the code was
 * handled there.
 */
package com.brilator.neakasa.data.http

import android.widget.Toast
import com.brilator.neakasa.R
import com.brilator.neakasa.app.GlobalToast
import com.brilator.neakasa.util.multi_language.Res

object AliError {

    /**
     * 错误码的分类：
     * 2086的，属于添加分享的错误
     *
     */

    fun interceptAliError(errorCode: Int): Boolean {
        // Starts true and is cleared only by the else branch, so the result is true exactly when a
        // toast was shown.
        var flag = true
        // The codes -200 and -201 are the ones AliHttps.post returns for missing network and a
        // failed token lookup, so those local failures are toasted here as well.
        when(errorCode){
            2086 -> toast(Res.string(R.string.can_not_share_to_self))
            2087 -> toast(Res.string(R.string.device_has_bind_to_target_user))
            2088 -> toast(Res.string(R.string.do_not_repeat_share))
            2096 -> toast(Res.string(R.string.cancel_share_failed_2096))
            29004 -> toast(Res.string(R.string.device_unbound))
            -200 -> toast(Res.string(R.string.no_network))
            -201 -> toast(Res.string(R.string.get_iot_token_failed))
            else -> {
                flag = false
            }
        }
        return flag
    }

    private fun toast(str: String) {
        GlobalToast.get().showToast(str, Toast.LENGTH_SHORT)
    }

}
