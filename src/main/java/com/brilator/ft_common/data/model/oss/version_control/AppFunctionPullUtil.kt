/*
 * Keeps a locally cached list of app functions in step with a remotely published version.
 * getAppFunctionVersionUrl asks the server for the newest version and URL and compares it with the
 * version stored in MMKV. It then either downloads new content or falls back to the cached
 * content. Downloaded content, and on a refresh its version, are written to MMKV under fixed keys,
 * and nothing is returned to callers.
 */
package com.brilator.ft_common.data.model.oss.version_control

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.oss.VersionAndUrl
import com.brilator.ft_common.util.GsonUtils
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

class AppFunctionPullUtil private constructor() {
    companion object {
        private val obj by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppFunctionPullUtil() }
        fun getInstance() = obj
    }

    fun getAppFunctionVersionUrl() {
        val mmkv = MMKV.defaultMMKV()
        val currentVersionContent =
            (GsonUtils.objFromJson(mmkv.decodeString("AppFunctionVersion", ""),
                VersionAndUrl::class.java))
        OssManagerApi.getInstance().getAppFunctionVersion {
            val data = it as? Map<*, *>
            if (data == null) {//网络请求失败，读本地文档
                readLocalContent(null)
            } else {
                val url = data["url"] as? String ?: ""
                // A missing or non-Int maxVersion counts as 1, so with a stored version of 1 no
                // download happens.
                val maxVersion = data["maxVersion"] as? Int ?: 1
                if (currentVersionContent == null || currentVersionContent.version < maxVersion) {//需要进行网络请求
                    getAppFunctionContent(VersionAndUrl(maxVersion, url), true)
                } else {
                    readLocalContent(currentVersionContent)
                }
            }
        }
    }

    /**
     * Downloads only when the cached content is empty or does not parse. With a null version, such
     * as after a failed version request, getAppFunctionContent returns at once and nothing is
     * fetched.
     */
    private fun readLocalContent(version: VersionAndUrl?) {
        val content = MMKV.defaultMMKV().decodeString("AppFunctionContent", "")
        if (TextUtils.isEmpty(content)) {
            //网络请求
            getAppFunctionContent(version, false)
        } else {
            val functions =
                GsonUtils.objFromJson<List<AppFuncBean>>(
                    content,
                    object : TypeToken<List<AppFuncBean>>() {}.type
                )
            if (functions == null) {
                getAppFunctionContent(version, false)
            }
        }
    }

    /**
     * version：最新版本及下载地址
     * isRefresh:是否需要刷新
     */
    private fun getAppFunctionContent(version: VersionAndUrl?, isRefresh: Boolean) {
        version ?: return
        OssManagerApi.getInstance().getAppFunctionContent(version.url) {
            val data = it as? List<*>
            data ?: return@getAppFunctionContent
            // The version is stored only after content arrives, so a failed content request leaves
            // the old version in place and the next call tries again.
            if (isRefresh) {//存储版本信息
                MMKV.defaultMMKV().encode("AppFunctionVersion", GsonUtils.objToJson(version))
            }
            MMKV.defaultMMKV().encode("AppFunctionContent", GsonUtils.objToJson(data))
        }
    }
}
