/*
 * Turns the raw unbind response into UI feedback. Non-empty JSON whose code equals JHSuccessCode
 * posts the success snack and calls updateUserThirdId(1, null). A different code, invalid JSON or
 * an empty response each post their own failure snack.
 */
package com.brilator.ft_user.activity

import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject
import com.brilator.ft_common.data.http.JHSuccessCode

class UnbindResponseHandler(private val accountInfo: AccountInfo) : (String?) -> Unit {
    override fun invoke(result: String?) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // result!! is safe after the isEmpty check, and an absent code field is read as
                // -1.
                if (JSONObject(result!!).optInt("code", -1) == JHSuccessCode) {
                    accountInfo.handler?.runOnUi(UnbindSuccessSnack(accountInfo))

                    // This runs even when handler is null and the snack was skipped.
                    accountInfo.updateUserThirdId(1, null)
                } else {
                    accountInfo.handler?.runOnUi(UnbindFailedSnack(accountInfo))
                }
            } catch (e: JSONException) {
                accountInfo.handler?.runOnUi(UnbindJsonFailedSnack(accountInfo))
            }

        } else {
            accountInfo.handler?.runOnUi(UnbindEmptyFailedSnack(accountInfo))
        }
    }
}
