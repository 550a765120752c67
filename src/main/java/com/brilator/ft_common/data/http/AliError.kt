/*
 * Turns known numeric error codes into short localized toasts through Res.string and GlobalToast.
 * interceptAliError reports whether it showed one, so a caller deals with the code itself only
 * when it gets false.
 */
package com.brilator.ft_common.data.http

import android.widget.Toast
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

object AliError {
    /**
     * Returns true after a toast for a listed code, and false with nothing shown for any other
     * code; for example 9201 shows the offline text and returns true, while 0 returns false.
     */
    fun interceptAliError(errorCode: Int): Boolean {
        when (errorCode) {
            -200 -> {
                toast(Res.string(R.string.network_abnormal_alert))
            }
            -201 -> {
                toast(Res.string(R.string.get_iot_token_failed))
            }
            6205 -> {
                // 设备不在线
                toast(Res.string(R.string.offline))
            }
            // Uses the same offline string as 6205, so the user sees no difference between the two
            // codes.
            9201 -> {
                // 设备离线
                toast(Res.string(R.string.offline))
            }
            29004 -> {
                // 设备已经解绑
                toast(Res.string(R.string.device_unbound))
            }
            28882 -> {
                toast(Res.string(R.string.modify_device_name_format_error))
            }

            2096 -> {
                toast(Res.string(R.string.cancel_share_failed_2096))
            }

            2087 -> {
                toast(Res.string(R.string.device_has_bind_to_target_user))
            }

            2088 -> {
                toast(Res.string(R.string.do_not_repeat_share))
            }

            2086 -> {
                toast(Res.string(R.string.can_not_share_to_self))
            }

            else -> {
                return false
            }
        }
        return true
    }

    private fun toast(str: String) {
        GlobalToast.get().showToast(str, Toast.LENGTH_SHORT)
    }
}
