/*
 * Maps the raw unbind response to UI feedback. A non-empty JSON body whose code equals
 * JHSuccessCode posts the success snack and calls updateUserThirdId(2, null). Any other code,
 * unparseable JSON or empty input posts a failure snack.
 */
package com.brilator.ft_user.activity

import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject
import com.brilator.ft_common.data.http.JHSuccessCode

internal class GoogleUnbindResponseHandler(private val accountInfo: AccountInfo) : (String?) -> Unit {
    override fun invoke(result: String?) {

        if (!TextUtils.isEmpty(result)) {
            try {
                // result!! cannot throw here because isEmpty already rejected null, and a missing
                // code field reads as -1.
                if (JSONObject(result!!).optInt("code", -1) == JHSuccessCode) {
                    // If handler is null, no snack appears, but the id update below still runs on
                    // the calling thread.
                    accountInfo.handler?.runOnUi(GoogleUnbindSuccessSnack(accountInfo))

                    accountInfo.updateUserThirdId(2, null)
                } else {
                    accountInfo.handler?.runOnUi(GoogleUnbindFailedSnack(accountInfo))

                }
            } catch (e: JSONException) {
                accountInfo.handler?.runOnUi(GoogleUnbindJsonFailedSnack(accountInfo))

            }

        } else {
            accountInfo.handler?.runOnUi(GoogleUnbindEmptyFailedSnack(accountInfo))
        }
    }
}
