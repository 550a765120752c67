/*
 * Fetches the Wi-Fi setup guide configuration and makes sure its guide files are on disk.
 * getWifiConfigVersionUrl is the entry point: it compares the remote maxVersion with the version
 * stored in MMKV, then either downloads fresh content through getGuideContents or falls back to
 * the cached JSON in readLocalGuideContent. Both paths publish the bean (or null) through
 * wifiGuideBean and then call loadAllGuideFile. That method checks every boot and reset file by
 * MD5 on a pool thread and downloads any file that is missing or stale.
 */
package com.brilator.ft_common.data.model.oss.version_control

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.app.TP
import com.brilator.ft_common.data.global.PublicMutableLiveData
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.util.FileMD5
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ZipTools
import com.tencent.mmkv.MMKV
import java.io.File

class WifiConfigPullUtil private constructor() {

    companion object {
        /**
         * All callers share one instance, so they observe the same wifiGuideBean stream.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WifiConfigPullUtil() }
    }
    /**
     * Receives null when neither the remote nor the cached config is usable, so observers must
     * handle null.
     */
    private val mutableWifiGuideBean=PublicMutableLiveData<ConfigWifiGuideBean>()
    val wifiGuideBean:LiveData<ConfigWifiGuideBean> = mutableWifiGuideBean

    fun getWifiConfigVersionUrl() {
        OssManagerApi.getInstance().getWifiConfigGuideVersion(object : OSSCallBack{
            override fun result(data: Any?) {
                var maxVersion: Int?=null
                (data as? Map<*, *>)?.let { info ->
                    val url=info["url"] as? String
                    // Only an Int value passes this cast; any other type leaves maxVersion null,
                    // and the method falls through to the local read.
                    maxVersion=info["maxVersion"] as? Int
                    if (url!=null&&maxVersion!=null){
                        // Defaults to -1 when nothing has been stored yet, so any remote version
                        // of 0 or more triggers a download. For example, stored 3 and remote 4
                        // downloads, while stored 3 and remote 3 reads the cache.
                        val version= MMKV.defaultMMKV().decodeInt("WifiConfigGuideVersion",-1)
                        maxVersion?.let {
                            if (it>version){
                                getGuideContents(url,it)
                            }else{
                                readLocalGuideContent()
                            }
                        }
                        // Skips the fallback below, because one of the two branches above has
                        // already handled the result.
                        return
                    }
                }
                // Reached when the data is not a map or when url or maxVersion is missing.
                readLocalGuideContent()
            }
        })
    }

    /**
     * 读取本地的配网步骤配置
     */
    private fun readLocalGuideContent() {
        //存在情况下
        val localGuideContent= MMKV.defaultMMKV().decodeString("WifiConfigGuideContent","")
        // An empty string means nothing has been cached, which leads to the null post below.
        if (!TextUtils.isEmpty(localGuideContent)) {
            val configWifiGuideBean = GsonUtils.objFromJson(
                localGuideContent,
                ConfigWifiGuideBean::class.java
            )
            if (configWifiGuideBean!=null){
                mutableWifiGuideBean.postValue(configWifiGuideBean)
                // Cached config still re-verifies the files, so deleted or corrupted guide files
                // are fetched again.
                loadAllGuideFile(configWifiGuideBean)
                return
            }
        }
        mutableWifiGuideBean.postValue(null)
    }

    /**
     * 获取OSS内的配网步骤配置
     */
    private fun getGuideContents(url: String, maxVersion: Int?) {
        OssManagerApi.getInstance().getWifiConfigGuideContent(url,object:OSSCallBack{
            override fun result(data: Any?) {
                val configWifiGuide=data as? ConfigWifiGuideBean
                if (configWifiGuide==null){
                    mutableWifiGuideBean.postValue(null)
                }else{
                    //写入本地
                    val contentJson= GsonUtils.objToJson(configWifiGuide)
                    // The version is saved only after content arrives, so a failed fetch keeps the
                    // old version and retries on the next check.
                    maxVersion?.let { MMKV.defaultMMKV().encode("WifiConfigGuideVersion", it) }
                    MMKV.defaultMMKV().encode("WifiConfigGuideContent",contentJson)
                    mutableWifiGuideBean.postValue(configWifiGuide)

                    loadAllGuideFile(configWifiGuide)
                }
            }
        })
    }

    private fun loadAllGuideFile(configWifiGuide: ConfigWifiGuideBean) {
        configWifiGuide.apply {
            // Boot files are queued before reset files, but each runs as its own pool task, so
            // completion order is not fixed.
            boot.forEach {
                downloadGuideFile(it.name,it.md5)
            }
            reset.forEach {
                downloadGuideFile(it.name,it.md5)
            }
        }
    }

    /**
     * Runs on the pool thread. cb receives the existing path when the MD5 matches; otherwise it
     * receives whatever the OSS download callback returns.
     */
    fun downloadGuideFile(fileName:String,md5:String,cb:((String?)->Unit)?=null){
        TP.get().pool().execute(Runnable {
            val root=ZipTools.getWifiConfigGuideFileRoot(MainApplication.getInstance())
            if (!root.exists()){
                // mkdir creates only the last directory level; if it fails, the task returns
                // without ever invoking cb.
                root.mkdir()
            }
            if (!root.exists())return@Runnable
            val file=File(root, fileName)
            if (file.exists()){
                val md5FileMd5= FileMD5.md5sum(file.absolutePath)
                // The comparison ignores case, so hex digests in either case match; on a mismatch
                // the file is deleted so the branch below downloads it again.
                if (!md5FileMd5.equals(md5,true)){
                    //存在不一致情况
                    file.delete()
                }
            }
            if (!file.exists()){
                OssManagerApi.getInstance().getWifiConfigGuideFile(fileName,file.absolutePath){
                    // A result that is not a String reaches cb as null.
                    val target=it as? String
                    cb?.invoke(target)
                }
            }else{
                cb?.invoke(file.absolutePath)
            }
        })
    }

}
