/*
 * Loads a per-user config JSON from OSS and keeps the result in a shared singleton field.
 */
package com.brilator.ft_common.data.model.oss.version_control

import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.model.oss.OSSManager

class UserConfigPullUtil private constructor() {

    companion object {
        private val obj: UserConfigPullUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserConfigPullUtil()
        }

        fun get(): UserConfigPullUtil {
            return obj
        }
    }

    /**
     * Stays null until a callback returns a UserConfigBean; any other result resets it to null.
     */
    var userConfig: UserConfigBean? = null
        private set

    fun getUserConfigContent(userId: Int?){
        userId ?: return
        // For userId 42 the path is DIR_USER followed by "42/UserConfig.json".
        val url = OSSManager.DIR_USER + userId + "/UserConfig.json"
        OssManagerApi.getInstance().getUserConfigContent(url,object : OSSCallBack{
            override fun result(value: Any) {
                userConfig = value as? UserConfigBean
            }
        })
    }
}
