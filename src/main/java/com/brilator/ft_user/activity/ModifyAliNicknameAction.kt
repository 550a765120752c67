/*
 * Posts the identity id and the new nickname to the Ali account-modify endpoint. Only on result
 * code 200 does it hand the name to AccountInfo.modifyJhUserNickname; any other code shows a
 * failure snackbar.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ModifyAliNicknameAction(
    private val iotIdentityId: String,
    private val newName: String,
    private val info: AccountInfo
) {

    suspend fun invoke() {
        val paramMap = mapOf(
            "identityId" to iotIdentityId,
            "nickName" to newName,
        )
        // The network call runs on Dispatchers.IO, and the result is checked back on the caller's
        // dispatcher.
        val res: AliResult = withContext(Dispatchers.IO) {
            AliHttps.post(paramMap, "/iotx/account/modifyAccount", "1.0.7")
        }
        if (res.code == 200) {
            info.modifyJhUserNickname(newName)
        } else {
            info.showSnack(Res.string(R.string.modify_nickname_failed))
        }
    }
}
