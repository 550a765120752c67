/*
 * Parses the WeChat bind response JSON and posts exactly one result action to the UI thread
 * through AccountInfo's handler. The action depends on whether the response was empty, failed to
 * parse, lacked a data object, carried a non-success code, or succeeded. Nothing is posted when
 * the handler is null.
 */
package com.brilator.ft_user.activity

import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject
import com.brilator.ft_common.data.http.JHSuccessCode

class WechatBindCallback(private val info: AccountInfo) : (String?) -> Unit {

    override fun invoke(response: String?) {
        if (!TextUtils.isEmpty(response)) {
            try {
                //微信绑定第三方帐号结果回调
                val obj = JSONObject(response!!);
                val code = obj.optInt("code", -1)
                val data = obj.optJSONObject("data")
                // A missing data object counts as failure whatever the code is.
                if (data != null) {
                    val unionId = data.optString("unionid", "")
                    data.optString("openid", "")

                    if (code == JHSuccessCode) {
                        info.handler?.runOnUi(WechatBindSuccessAction(info))
                        // updateUserThirdId is called with 1 and the unionid (empty if absent)
                        // whether or not a handler exists.
                        info.updateUserThirdId(1, unionId)
                    } else {
                        info.handler?.runOnUi(WechatBindResultAction(code, info))
                    }
                } else {
                    info.handler?.runOnUi(WechatBindFailedAction(info))
                }
            } catch (e: JSONException) {
                info.handler?.runOnUi(WechatBindParseFailedAction(info))
            }
        } else {
            info.handler?.runOnUi(WechatBindEmptyAction(info))
        }
    }
}
