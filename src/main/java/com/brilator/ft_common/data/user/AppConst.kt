/*
 * Keeps app-wide session values in one lazily created instance returned by get(), and mirrors six
 * of them to the default MMKV store under fixed keys. copyToMMKV writes only non-empty fields,
 * restoreFromMMKV refills only empty ones, and clearCopy deletes the stored keys; deviceName and
 * deviceSecret are never persisted.
 */
package com.brilator.ft_common.data.user

import android.text.TextUtils
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

/**
 * 负责管理app常量参数
 */
class AppConst private constructor(){

    // 用户token
    var userToken: String? = null

    // aesKey秘钥
    var aesKey: String? = null
    // aesIv秘钥
    var aesIv: String? = null

    /**
     * An empty string stands for no user id; the field is non-null, so restoring also falls back
     * to an empty string.
     */
    var userId: String = ""
    // STS请求链接
    var URL_PATH_DEVICE_STS: String? = null
    var URL_PATH_USER_STS: String? = null


    var deviceName: String? = null

    var deviceSecret: String? = null


    companion object {

        /**
         * SYNCHRONIZED lazy initialisation means concurrent first calls to get() still build just
         * one instance.
         */
        private val instance: AppConst by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppConst()
        }

        fun get(): AppConst {
            return instance
        }
    }

    /**
     * 持久化数据
     */
    fun copyToMMKV() {
        // Blank fields are skipped, so clearing a value in memory and then copying does not erase
        // its stored copy; clearCopy does that.
        if (!TextUtils.isEmpty(URL_PATH_USER_STS)) {
            MMKV.defaultMMKV().putString("URL_PATH_USER_STS", URL_PATH_USER_STS)
        }
        if (!TextUtils.isEmpty(URL_PATH_DEVICE_STS)) {
            MMKV.defaultMMKV().putString("URL_PATH_DEVICE_STS", URL_PATH_DEVICE_STS)
        }
        if (!TextUtils.isEmpty(userToken)) {
            MMKV.defaultMMKV().putString("APPConst_userToken", userToken)
        }
        if (!TextUtils.isEmpty(aesKey)) {
            MMKV.defaultMMKV().putString("APPConst_aesKey", aesKey)
        }
        if (!TextUtils.isEmpty(aesIv)) {
            MMKV.defaultMMKV().putString("APPConst_aesIv", aesIv)
        }
        if (!TextUtils.isEmpty(userId)) {
            MMKV.defaultMMKV().putString("APPConst_userId", userId)
        }
    }

    /**
     * 还原数据
     */
    fun restoreFromMMKV() {
        // Values already in memory take priority; only null or empty fields are read back, and a
        // missing key yields the empty default.
        if (TextUtils.isEmpty(URL_PATH_USER_STS)) {
            URL_PATH_USER_STS =
                MMKV.defaultMMKV().decodeString("URL_PATH_USER_STS", "")
        }
        if (TextUtils.isEmpty(URL_PATH_DEVICE_STS)) {
            URL_PATH_DEVICE_STS =
                MMKV.defaultMMKV().decodeString("URL_PATH_DEVICE_STS", "")
        }
        if (TextUtils.isEmpty(userToken)) {
            userToken =
                MMKV.defaultMMKV().decodeString("APPConst_userToken", "")
        }
        if (TextUtils.isEmpty(aesKey)) {
            aesKey =
                MMKV.defaultMMKV().decodeString("APPConst_aesKey", "")
        }
        if (TextUtils.isEmpty(aesIv)) {
            aesIv =
                MMKV.defaultMMKV().decodeString("APPConst_aesIv", "")
        }
        if (TextUtils.isEmpty(userId)) {
            // The elvis fallback keeps userId non-null, since decodeString returns a nullable
            // String.
            userId = MMKV.defaultMMKV()
                .decodeString("APPConst_userId", "") ?: ""
        }
    }

    /**
     * 清除数据
     */
    fun clearCopy() {
        // Only the stored copies are removed; the in-memory fields keep their values until
        // reassigned.
        MMKV.defaultMMKV().removeValueForKey("URL_PATH_USER_STS")
        MMKV.defaultMMKV().removeValueForKey("URL_PATH_DEVICE_STS")
        MMKV.defaultMMKV().removeValueForKey("APPConst_userToken")
        MMKV.defaultMMKV().removeValueForKey("APPConst_aesKey")
        MMKV.defaultMMKV().removeValueForKey("APPConst_aesIv")
        MMKV.defaultMMKV().removeValueForKey("APPConst_userId")
    }

}
