/*
 * Finishes login once authLogin answers. On success it stores user through vm.handleUserData and
 * calls cb with 200. On failure it logs the code and message, then files a fault report with the
 * user data center, the country-setting steps from countrySign, and only the length of res. After
 * that, a failure carrying code 200 is still treated as success, and any other code reaches cb as
 * -1 with msg.
 */
package com.brilator.ft_login.vm

import com.brilator.arouter.ali_sdk.AliLoginCallback
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.kt_util.DataCenterTool

class WechatLoginCallback(private val vm: LoginVm, private val user: UserBean,private val cb: (Int, String?) -> Unit,private val res: String, private val countrySign: StringBuilder) : AliLoginCallback {
    override fun onLoginSuccess() {
        vm.handleUserData(user)
        cb.invoke(200, null)
    }

    override fun onLoginFailed(code: Int, msg: String?) {
        XLogger.get()
            .write(
                "AliApi", "authLogin failed, code:" + code + " , msg: " + msg
            )

        val extra = mapOf("userInfo" to "length:${res.length}")
        val commit = mapOf(
            "设置完国家后的数据中心" to DataCenterTool.getUserDataCenter(),
            "step" to countrySign.toString(),
            "code" to code,
            "error_msg" to (msg ?: "")
        )
        FaultReporter.get().commitNormalFaultRespond("authLogin", extra, commit)

        if (code == 200) {
            vm.handleUserData(user)
            cb.invoke(200, null)
        } else {
            cb.invoke(-1, msg)
        }
    }
}
