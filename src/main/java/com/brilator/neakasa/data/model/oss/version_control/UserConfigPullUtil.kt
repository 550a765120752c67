/*
 * Fetches one user's config JSON from OSS and keeps the parsed result in userConfig for later
 * reads. A single shared instance is created lazily and reached through get().
 */
package com.brilator.neakasa.data.model.oss.version_control

import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.data.model.oss.OSSManager

class UserConfigPullUtil private constructor() {

    companion object {
        fun get(): UserConfigPullUtil {
            return single
        }

        private val single: UserConfigPullUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserConfigPullUtil()
        }
    }

    /**
     * Stays null until a result arrives, and is set back to null whenever the result is not a
     * UserConfigBean.
     */
    var userConfig: UserConfigBean? = null
        private set

    fun getUserConfigContent(userId: Int?) {
        if (userId == null) {
            return
        }
        // The object key puts the user id between OSSManager.DIR_USER and "/UserConfig.json".
        val key = OSSManager.DIR_USER + userId + "/UserConfig.json"
        OssManagerApi.getInstance().getUserConfigContent(key, object : OSSCallBack {
            override fun result(value: Any?) {
                userConfig = value as? UserConfigBean
            }
        })
    }

}
