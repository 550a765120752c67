/*
 * Keeps the app function introduction list in GlobalData, taken from an MMKV cache or a fresh
 * download. getAppFunctionVersionUrl compares the cached version with the remote one. It then
 * either downloads through getAppFunctionContent or falls back to readLocalContent, which itself
 * downloads when the cached content is missing or does not parse. Only a successful download
 * writes the AppFunctionVersion and AppFunctionContent keys.
 */
package com.brilator.neakasa.data.model.oss.version_control

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.oss.VersionAndUrl
import com.brilator.neakasa.util.GsonUtils
import com.tencent.mmkv.MMKV
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

class AppFunctionPullUtil private constructor() {
    private val exectors: ExecutorService = Executors.newFixedThreadPool(5)

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppFunctionPullUtil() }
    }

    /**
     * 获取app 功能介绍的远程地址与版本号
     * 如果本地有 则读取本地 如果没有则进行下载
     * 如果有 流程 -> 获取最新版本号-> 如果本地没有或者低于当前最新版本号 则下载 否则读取本地
     */
    fun getAppFunctionVersionUrl() {
        // The cached version is read before the remote call so the callback can compare against
        // it; it is null when nothing is cached.
        val currentLocal: VersionAndUrl? = GsonUtils.objFromJson(
            MMKV.defaultMMKV().decodeString("AppFunctionVersion", ""),
            VersionAndUrl::class.java
        )
        OssManagerApi.getInstance().getAppFunctionVersion {
            // Any non-map result counts as a failed remote check.
            if (it !is Map<*, *>) {
                //远程服务异常, 如果本地有以本地为准
                readLocalContent(null)
            } else {
                val url = it["url"] as? String ?: ""
                // A missing maxVersion defaults to 1, so any cached version of 1 or more is then
                // kept.
                val version = it["maxVersion"] as? Int ?: 1
                // Example: cached version 2 and remote 3 downloads with isRefresh true; cached 3
                // and remote 3 reads the local content.
                if (currentLocal == null || currentLocal.version < version) {
                    //版本号不够 进行下载
                    getAppFunctionContent(VersionAndUrl(version, url), true)
                } else {
                    //直接读取本地
                    readLocalContent(currentLocal)
                }
            }
        }
    }

    /**
     *读取本地内容 如果读取失败 则进行下载
     */
    private fun readLocalContent(version: VersionAndUrl?) {
        val json = MMKV.defaultMMKV().decodeString("AppFunctionContent", "")
        if (!TextUtils.isEmpty(json)) {
            val bean =
                GsonUtils.objByType(json, object : TypeToken<List<AppFuncBean>>() {}.type)
                        as? List<AppFuncBean>
            if (bean != null) {
                GlobalData.get().appFunction = bean
            } else {
                //本地解析失败 根据当前的版本内容重新下载
                getAppFunctionContent(version, false)
            }
        } else {
            //本地没有内容, 进行下载
            getAppFunctionContent(version, false)
        }
    }

    /**
     *根据版本获取功能介绍地址进行下载
     * @param version 当前要获取内容对应的版本号
     * @param isRefresh 当前版本是否比旧版本要新 true 代表新版本, 更新版本号
     */
    private fun getAppFunctionContent(version: VersionAndUrl?, isRefresh: Boolean) {
        // Only reached from a failed remote check with no usable cache, so the list is cleared.
        if (version == null) {
            GlobalData.get().appFunction = null
            return
        }
        OssManagerApi.getInstance().getAppFunctionContent(version.url) {
            val bean = it as? List<AppFuncBean>
            if (bean != null) {
                GlobalData.get().appFunction = bean
                // The version is stored only for a newer download, so re-fetching after a bad
                // local read keeps the stored version.
                if (isRefresh) {
                    MMKV.defaultMMKV()
                        .encode("AppFunctionVersion", GsonUtils.objToJson(version))
                }
                MMKV.defaultMMKV().encode(
                    "AppFunctionContent", GsonUtils.objToJson(
                        bean
                    )
                )
            }

        }
    }
}
