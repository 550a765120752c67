/*
 * Keeps a Wi-Fi setup guide in sync with a remote copy and the local MMKV cache, and publishes it
 * through LiveData. getWifiConfigVersionUrl starts the flow. It compares the remote maxVersion
 * with the stored one, then either fetches, saves and posts the newer guide or posts the cached
 * JSON. After a guide is posted, every file listed under boot and reset is checked by MD5 and
 * downloaded on a cached thread pool into the guide root. Null is posted when no guide can be
 * obtained.
 */
package com.brilator.neakasa.data.model.oss.version_control

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.global.PublicMutableLiveData
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.util.FileMD5
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.ZipTools
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

/**
 * The private constructor plus a synchronized lazy companion value means all callers share one
 * instance, created on first access.
 */
class WifiConfigPullUtil private constructor() {
    companion object{

        private val obj: WifiConfigPullUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { WifiConfigPullUtil() }

        val instance: WifiConfigPullUtil
            get() = obj

    }

    /**
     * Exposes the private holder as read-only LiveData, so only this class can publish guides.
     */
    val wifiGuideBean : LiveData<ConfigWifiGuideBean?>
        get() {return wifiGuideBeanData}

    private val wifiGuideBeanData : PublicMutableLiveData<ConfigWifiGuideBean?> = PublicMutableLiveData()

    /**
     * A cached pool lets several guide files download in parallel, each task on a new or reused
     * thread.
     */
    private var exectors : ExecutorService = Executors.newCachedThreadPool()

    fun getWifiConfigVersionUrl(){
        OssManagerApi.getInstance().getWifiConfigGuideVersion(object : OSSCallBack{
            override fun result(value: Any?) {
                if(value is Map<*, *>){
                    val versionUrl = value["url"] as? String
                    // A maxVersion that is not an Int gives null here, so the code falls back to
                    // the cached guide.
                    val maxVistion = value["maxVersion"] as? Int
                    if(versionUrl != null && maxVistion != null){
                        // The default of -1 means that with nothing stored, any remote version of
                        // 0 or more triggers a fetch; for example, remote 3 against local 2
                        // fetches, while 2 against 2 reads the cache.
                        val localMaxVersion = MMKV.defaultMMKV().decodeInt("WifiConfigGuideVersion",-1)
                        if(maxVistion > localMaxVersion){
                            //请求此链接获取最新的引导数据
                            getGuideContents(versionUrl,maxVistion)
                        }else{
                            //不需要去请求最新引导页
                            readLocalGuideContent()
                        }
                    }else{
                        readLocalGuideContent()
                    }
                }else{
                    readLocalGuideContent()
                }
            }
        })
    }

    private fun readLocalGuideContent() {
        val wifiConfigJsonString = MMKV.defaultMMKV().decodeString("WifiConfigGuideContent","")
        // A missing or empty cache posts null, so observers still receive an answer.
        if(!TextUtils.isEmpty(wifiConfigJsonString)){
            val configWifiGuideBean = GsonUtils.objFromJson(wifiConfigJsonString,ConfigWifiGuideBean::class.java)
            if(configWifiGuideBean != null){
                wifiGuideBeanData.postValue(configWifiGuideBean)
                loadAllGuideFile(configWifiGuideBean)
            }else{
                wifiGuideBeanData.postValue(null)
            }
        }else{
            wifiGuideBeanData.postValue(null)
        }
    }

    private fun getGuideContents(versionUrl: String, maxVistion: Int?) {
        OssManagerApi.getInstance().getWifiConfigGuideContent(versionUrl,object : OSSCallBack{
            override fun result(value: Any?) {
                if(value is ConfigWifiGuideBean){
                    //保存数据并进行文件下载
                    val guideString = GsonUtils.objToJson(value)
                    // The version is stored only after the content arrives as a bean, so a failed
                    // fetch keeps the old version and the next call tries again.
                    maxVistion?.let {
                        MMKV.defaultMMKV().encode("WifiConfigGuideVersion",it)
                    }
                    MMKV.defaultMMKV().encode("WifiConfigGuideContent",guideString)
                    wifiGuideBeanData.postValue(value)
                    loadAllGuideFile(value)
                }else{
                    wifiGuideBeanData.postValue(null)
                }
            }
        })
    }

    private fun loadAllGuideFile(guideBean: ConfigWifiGuideBean) {
        // Files from both lists are queued without a callback, and each download succeeds or fails
        // on its own.
        val bootContent = guideBean.boot
        for (bootBean in bootContent) {
            val fileName = bootBean.name
            val fileMd5 = bootBean.md5
            downloadGuideFile(fileName,fileMd5,null)
        }
        val resetContent = guideBean.reset
        for (resetBean in resetContent) {
            val fileName = resetBean.name
            val fileMd5 = resetBean.md5
            downloadGuideFile(fileName,fileMd5,null)
        }
    }

    //下载引导文件
    fun downloadGuideFile(fileName:String,md5:String,cb:((String?) -> Unit)?): Unit{
        exectors.execute() {
            val ctx = MainApplication.getInstance()
            val root = ZipTools.getWifiConfigGuideFileRoot(ctx)
            if(!root.exists()){
                root.mkdir()
            }
            // If the directory still cannot be created, the task ends here.
            if(!root.exists()) return@execute
            val file = File(root,fileName)
            if(!isInsideRoot(root,file)){
                cb?.invoke(null)
                return@execute
            }
            if(file.exists()){
                //已经存在此文件,校验md5
                val currentFileMd5 = FileMD5.md5sum(file.absolutePath)
                // The comparison ignores case. A mismatched file is deleted, so the next check
                // falls through to a fresh download.
                if(!currentFileMd5.equals(md5,true)){
                    //md5不一致，删除本地
                    file.delete()
                }
            }
            if(file.exists()){
                cb?.invoke(file.absolutePath)
            }else{
                //开始下载此文件
                OssManagerApi.getInstance().getWifiConfigGuideFile(fileName,file.absolutePath){
                    // The callback gets the result only if it is a String, otherwise null.
                    cb?.invoke(it as? String)
                }
            }
        }
    }

    private fun isInsideRoot(root: File, file: File): Boolean {
        val rootPath = root.canonicalPath
        val filePath = file.canonicalPath
        // The appended separator makes names such as "../x" or an empty name fail; for example,
        // root /a/guide accepts /a/guide/b.png but rejects /a/guide2/b.png.
        return filePath.startsWith(rootPath + File.separator)
    }
}
