/*
 * Keeps one process-wide, mutable set of settings: the STS URLs, user token, AES key and vector,
 * user id, and device name and secret. Callers reach it through AppConst.get().
 */
package com.brilator.neakasa.data.model.oss

import kotlin.LazyThreadSafetyMode

class AppConst private constructor() {

    //用户sts认证地址
    var URL_PATH_USER_STS: String? = null

    //设备sts认证地址
    var URL_PATH_DEVICE_STS: String? = null

    //用户token
    var userToken: String? = null

    //密钥
    var aesKey: String? = null

    //AES 加解密向量
    var aesIv: String? = null

    //用户id
    var userId = ""

    //设备名称
    var deviceName: String? = null

    //设备秘钥
    var deviceSecret: String? = null

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls share a single instance. The fields themselves
         * are read and written without any locking.
         */
        private val instance: AppConst by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppConst()
        }

        fun get() = instance
    }


}
