/*
 * Fetches the home guide list and its image files, then publishes the list through homeGuideList.
 * getHomeGuideVersionUrl compares the remote maxVersion with the version cached in MMKV. It then
 * either downloads new content in getHomeGuideContents or reuses the cached JSON in
 * readLocalGuideContent. Both paths hand the list to loadAllGuideFile, which checks or downloads
 * each image on a thread pool. A null value is posted whenever no usable list is found.
 */
package com.brilator.neakasa.data.model.oss.version_control

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.global.PublicMutableLiveData
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.util.FileMD5
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.ZipTools
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

class HomeConfigPullUtil private constructor() {
    /**
     * Kept private so only this class posts values; callers observe the read-only homeGuideList.
     */
    private val _homeGuideList = PublicMutableLiveData<List<HomeGuideBean>>()
    val homeGuideList: LiveData<List<HomeGuideBean>> get() = _homeGuideList
    /**
     * A cached pool lets each image check and download run on its own thread.
     */
    private val exectors: ExecutorService = Executors.newCachedThreadPool()

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HomeConfigPullUtil() }
    }

    /**
     * 获取首页引导的远程地址与版本号
     * 远程版本大于本地则下载 否则读取本地
     */
    fun getHomeGuideVersionUrl() {
        OssManagerApi.getInstance().getHomeGuideVersion { it ->
            if (it == null || it !is Map<*, *> || it.isEmpty()) {
                readLocalGuideContent()
            } else {
                val url = it["url"] as? String
                val version = it["maxVersion"] as? Int
                if (url != null && version != null) {
                    // Defaults to -1 so any remote version of 0 or more is downloaded on first
                    // run; for example, remote 5 against cached 4 downloads, and against cached 5
                    // reads locally.
                    val local = MMKV.defaultMMKV().decodeInt("HomeGuideVersion", -1)
                    if (version > local) {
                        //当最新的版本大于本地 进行远程内容的下载
                        getHomeGuideContents(url, version)
                    } else {
                        //当最新版本小于或者等于本地 则进行本地文件读取
                        readLocalGuideContent()
                    }
                } else {
                    // A missing url or a non-integer maxVersion also falls back to the cache.
                    readLocalGuideContent()
                }
            }
        }
    }

    /***
     * 版本号小于等于本地 需要进行本地文件的内容读取
     */
    private fun readLocalGuideContent() {
        val json = MMKV.defaultMMKV().decodeString("HomeGuideContent", "")
        if (!TextUtils.isEmpty(json)) {
            val bean =
                GsonUtils.objByType(json, object : TypeToken<List<HomeGuideBean>>() {}.type)
                        as? List<HomeGuideBean>
            if (bean != null) {
                // The list is posted only through the callback, after the images have been
                // checked.
                loadAllGuideFile(bean) {
                    _homeGuideList.postValue(bean)
                }
            } else {
                _homeGuideList.postValue(null)
            }
        } else {
            _homeGuideList.postValue(null)
        }
    }

    /**
     * 版本大于本地 则需要重新获取最后的内容文件
     */
    private fun getHomeGuideContents(url: String, currentVersion: Int?) {
        OssManagerApi.getInstance().getHomeGuideContent(url) {
            val list = it as? List<HomeGuideBean>
            if (list == null) {
                _homeGuideList.postValue(null)
            } else {
                val json = GsonUtils.objToJson(list)
                // The version is saved as soon as the list arrives, before any image file is
                // fetched.
                if (currentVersion != null) {
                    MMKV.defaultMMKV()
                        .encode("HomeGuideVersion", currentVersion)
                }
                MMKV.defaultMMKV().encode("HomeGuideContent", json)
                loadAllGuideFile(list) {
                    _homeGuideList.postValue(list)
                }
            }
        }

    }

    /**
     * Starts one task per entry, using img as the file name inside the guide root folder.
     */
    private fun loadAllGuideFile(guideBean: List<HomeGuideBean>, fi: () -> Unit) {
        guideBean.forEachIndexed { index, bean ->
            val fileName = bean.img
            val md5 = bean.md5
            downloadGuideFile(fileName, index, md5, guideBean.size, fi)
        }
    }

    private fun downloadGuideFile(
        fileName: String,
        index: Int,
        md5: String,
        total: Int,
        fi: () -> Unit
    ) {
        exectors.execute {
            val context = MainApplication.getInstance()
            val file = ZipTools.getHomeGuideFileRoot(context)
            if (!file.exists()) {
                file.mkdir()
            }
            if (file.exists()) {
                val file1 = File(file, fileName)
                // A cached file whose MD5 does not match, compared case-insensitively, is deleted
                // so the branch below downloads it again.
                if (file1.exists() && !FileMD5.md5sum(file1.absolutePath).equals(md5, true)) {
                    file1.delete()
                }
                if (file1.exists()) {
                    //文件已经存在 如果已经是最后一个文件 则要进行表示加载完成
                    if (index + 1 == total) {
                        fi()
                    }
                } else {
                    OssManagerApi.getInstance()
                        .getHomeGuideFile(fileName, file1.absolutePath) {
                            if (it is String) {
                            }
                            // The download result is not checked here, so fi runs whenever this
                            // callback is invoked for the last index.
                            if (index + 1 == total) {
                                fi()
                            }
                        }
                }
            }
        }
    }

}
