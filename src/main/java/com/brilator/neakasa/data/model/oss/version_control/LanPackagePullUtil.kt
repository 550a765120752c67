/*
 * Finds and fetches the current language zip in a chain of steps. getLanguageVersionUrl reads a
 * version record from OSS and compares its maxVersion with the one saved in MMKV. When the remote
 * version is newer, it fetches and saves a new package description. Otherwise it reuses the saved
 * description. Either way, downloadGuideFile then checks the zip on disk by MD5 and downloads it
 * only if it is missing or differs. isSuccess is written from callbacks and the executor thread,
 * so isPullSuccess stays false until the chain has run.
 */
package com.brilator.neakasa.data.model.oss.version_control

import android.text.TextUtils
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.util.FileMD5
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.ZipTools
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LanPackagePullUtil private constructor() {

    /**
     * A single thread runs the directory setup, MD5 check and deletion, one package at a time and
     * off the caller's thread.
     */
    private val exectors: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * A finished download sets this true, as does finding a matching local package. It is set
     * false when the download fails or no package description can
     * be read or parsed.
     */
    private var isSuccess = false

    companion object {
        val instance: LanPackagePullUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LanPackagePullUtil()
        }
    }

    fun getLanguageVersionUrl() {
        OssManagerApi.getInstance().getLanguageVersion(object : OSSCallBack {
            override fun result(value: Any?) {
                // The cast checks only that the value is a Map. A null or non-map result falls
                // back to the saved description.
                val map = value as? Map<String, Any>

                if (map == null) {
                    readLocalPackageVersionContent(null)
                    return
                }
                val url = map["url"] as? String
                // A maxVersion that is not an Int is read as null and takes the local path below.
                val currentVersion = map["maxVersion"] as? Int
                if (url == null || currentVersion == null) {
                    //如果语言配置文件版本 读不到 则到本地文件里面读
                    readLocalPackageVersionContent(url)
                    return
                }

                // The default of -1 means that with nothing saved, any version of 0 or more counts
                // as newer. For example, remote 3 and saved 2 downloads, while remote 3 and saved
                // 3 reuses the local copy.
                val localVersion = MMKV.defaultMMKV().decodeInt("LanguagePackageVersion", -1)
                if (currentVersion > localVersion) {
                    getLanguageVersionContents(url, currentVersion)
                } else {
                    readLocalPackageVersionContent(url)
                }
            }
        })
    }

    fun isPullSuccess() = isSuccess

    //读取本地文件
    private fun readLocalPackageVersionContent(url: String?) {
        // The empty default and isEmpty together cover both a missing key and a blank value, and
        // end with no package.
        var localGuideContext = MMKV.defaultMMKV().decodeString("LanguagePackageContent", "")
        if (TextUtils.isEmpty(localGuideContext)) {
            isSuccess = false
            return
        } else {
            // The JSON parsed here is the one saved by getLanguageVersionContents.
            val lanBean = GsonUtils.objFromJson(localGuideContext!!, LanguagePackageName::class.java)
            if (lanBean == null) {
                isSuccess = false
                return
            }
            downloadGuideFile(lanBean)
        }
    }

    //获取语言版本文件路径（云端），json
    private fun getLanguageVersionContents(url: String?, currentVersion: Int?) {
        if (url == null) {
            isSuccess = false
            return
        }
        OssManagerApi.getInstance().getLanguageConfigContent(url) {
            val lanBean = it as? LanguagePackageName
            if (lanBean == null) {
                isSuccess = false
                return@getLanguageConfigContent
            }
            val json = GsonUtils.objToJson(lanBean)
            // The version is saved before the zip is downloaded. If the download fails, the next
            // call sees an equal version and takes the local path. That path calls
            // downloadGuideFile again and retries because the file is absent.
            if (currentVersion != null) {
                MMKV.defaultMMKV().encode("LanguagePackageVersion", currentVersion)
            }
            MMKV.defaultMMKV().encode("LanguagePackageContent", json)
            downloadGuideFile(lanBean)
        }
    }

    //下载语言压缩包，从配置文件读取
    private fun downloadGuideFile(lanBean: LanguagePackageName) {
        exectors.execute {
            val languageFileRoot = ZipTools.getLanguageFileRoot(MainApplication.getInstance())
            if (!languageFileRoot.exists()) {
                // mkdir creates only the last directory, so the check below is repeated rather
                // than assumed.
                languageFileRoot.mkdir()
            }
            if (languageFileRoot.exists()) {
                val localFile = File(languageFileRoot, lanBean.name)
                if (localFile.exists()) {
                    // A file whose MD5 differs from the description, compared ignoring case, is
                    // deleted so that the check below forces a fresh download.
                    var fileMd5 = FileMD5.md5sum(localFile.absolutePath)
                    if (!fileMd5.equals(lanBean.md5, ignoreCase = true)) {
                        localFile.delete()
                    }
                }

                //本地存在就返回
                if (localFile.exists()) {
                    isSuccess = true
                    return@execute
                }

                // The callback reports a path. The pull counts as successful only when that path
                // equals the target file.
                OssManagerApi.getInstance().getLanguagePackageFile(lanBean.name, localFile.absolutePath) {
                    //下载完成
                    isSuccess = it == localFile.absolutePath
                }

            }
        }
    }

}
