/*
 * Makes sure a language package file matching a server-published name and MD5 sits in the app's
 * language folder. getLanguageVersionUrl fetches the latest version and URL. When that version
 * exceeds the one cached in MMKV, it downloads fresh package metadata; otherwise it reuses the
 * cached metadata. Either way, downloadGuideFile checks or fetches the file on a pool thread, and
 * isSuccess, read through isPullSuccess, reports the outcome.
 */
package com.brilator.ft_common.data.model.oss.version_control

import android.content.Context
import android.text.TextUtils
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.app.TP
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.util.FileMD5
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ZipTools
import com.tencent.mmkv.MMKV
import java.io.File
import kotlin.LazyThreadSafetyMode

class LanPackagePullUtil private constructor() {
    companion object {
        private val obj by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LanPackagePullUtil() }
        fun getInstance() = obj
    }

    /**
     * Blocks overlapping version requests, but it is cleared as soon as the version callback
     * finishes, so a new request can start while a file download is still running.
     */
    private var isRequesting = false

    /**
     * Set true when the package file is in place, kept or downloaded; a failed download and failed
     * earlier steps set it false.
     */
    private var isSuccess: Boolean = false

    fun isPullSuccess() = isSuccess

    fun getLanguageVersionUrl() {
        if (isRequesting) return
        isRequesting = true
        OssManagerApi.getInstance().getLanguageVersion(object : OSSCallBack {
            override fun result(result: Any?) {
                val versionAndUrl = result as? Map<*, *>
                if (versionAndUrl == null) {
                    readLocalPackageVersionContent(null)
                } else {
                    val url = versionAndUrl["url"] as? String
                    val maxVersion = versionAndUrl["maxVersion"] as? Int
                    if (url == null || maxVersion == null) {
                        readLocalPackageVersionContent(url)
                    } else {
                        val currentVersion =
                            MMKV.defaultMMKV().decodeInt("LanguagePackageVersion", -1)
                        // With nothing stored, the version reads as -1, so any published
                        // maxVersion of 0 or more triggers a metadata download.
                        if (maxVersion > currentVersion) {
                            getLanguageVersionContents(url, maxVersion)
                        } else {
                            readLocalPackageVersionContent(url)
                        }
                    }
                }
                isRequesting = false
            }
        })
    }

    /**
     * Works only from the package metadata cached in MMKV; empty or unparsable data marks the pull
     * as failed without any download.
     */
    private fun readLocalPackageVersionContent(url: String?) {
        val mmkv = MMKV.defaultMMKV().decodeString("LanguagePackageContent", "")
        if (TextUtils.isEmpty(mmkv)) {
            isSuccess = false
        } else {
            val lanPackageName = GsonUtils.objFromJson(mmkv, LanguagePackageName::class.java)
            if (lanPackageName == null) {
                isSuccess = false
            } else {
                downloadGuideFile(lanPackageName)
            }
        }
    }

    private fun getLanguageVersionContents(url: String?, currentVersion: Int?) {
        url ?: kotlin.run {
            isSuccess = false
            return
        }
        OssManagerApi.getInstance().getLanguageConfigContent(url) {
            val data = it as? LanguagePackageName
            if (data == null) {
                isSuccess = false
            } else {
                val json = GsonUtils.objToJson(data)
                // The version is saved with the metadata before the file download, so if the
                // download later fails, the next run retries it from the cached metadata instead
                // of refetching.
                if (currentVersion != null) {
                    MMKV.defaultMMKV().encode("LanguagePackageVersion", currentVersion)
                }
                MMKV.defaultMMKV().encode("LanguagePackageContent", json)
                downloadGuideFile(data)
            }
        }
    }

    /**
     * File checks and the download run on the shared pool thread, so isSuccess is written off the
     * caller's thread.
     */
    private fun downloadGuideFile(lanBean: LanguagePackageName) {
        TP.get().pool().execute {
            val languageFileRoot =
                ZipTools.getLanguageFileRoot((MainApplication.getInstance() as Context))
            if (!languageFileRoot.exists()) {
                languageFileRoot.mkdir()
            }
            // If the folder could not be created, nothing happens and isSuccess keeps its previous
            // value.
            if (languageFileRoot.exists()) {
                val file = File(languageFileRoot, lanBean.name)
                // An existing file is kept only when its MD5 matches the metadata, compared
                // without regard to case; a mismatching file is deleted so the next check
                // downloads it again.
                if (file.exists()) {
                    val md5 = FileMD5.md5sum(file.absolutePath)
                    if (!md5.equals(lanBean.md5, true)) {
                        file.delete()
                    }
                }
                if (file.exists()) {
                    isSuccess = true
                    return@execute
                }
                OssManagerApi.getInstance()
                    .getLanguagePackageFile(lanBean.name, file.absolutePath, object : OSSCallBack {
                        override fun result(result: Any?) {
                            // The download hands back its output path only on success.
                            isSuccess = result == file.absolutePath
                        }
                    })
            }
        }
    }
}
