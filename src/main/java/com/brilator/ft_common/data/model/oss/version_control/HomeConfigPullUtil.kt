/*
 * A singleton that pulls home-screen configuration from the server and publishes banners, launch
 * banners, shop ads and upgrade info through LiveData. getAppConfig runs the main pull and stops
 * repeating it once a response carries the success code; resetPullFlags clears the published
 * values, that success flag and the brand marks, so the next pull runs again. getAppBannerMark
 * fills bannerConfigMark with per-brand banner and shop switches, which isBrandBannerEnable and
 * isBrandShopEnable read. loadAssetConfig reads a cached guide list from MMKV, has each file it
 * names checked against its md5 on a thread pool, and posts the list from a callback.
 */
package com.brilator.ft_common.data.model.oss.version_control

import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.app.TP
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.PublicMutableLiveData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.util.FileMD5
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.BatteryOptimizer
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

class HomeConfigPullUtil private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy creates exactly one instance even when several threads ask for it at
         * the same time.
         */
        private val obj by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeConfigPullUtil()
        }

        /**
         * These suffixes are joined to the brand name to form keys in bannerConfigMark; for a
         * brand "B" the keys are "B_banner_show" and "B_shop_show".
         */
        val bannerShowMark = "banner_show"
        val shopShowMark = "shop_show"

        val instance: HomeConfigPullUtil
            get() = obj
        // the same for callers that write getInstance(); renamed on the JVM, where instance's getter has that name
        @JvmName("obtainInstance") fun getInstance() = obj
    }


    private val homeBannerList = PublicMutableLiveData<List<HomeGuideBean>?>()
    private val _launchBannerList = PublicMutableLiveData<List<HomeGuideBean>?>()
    private val _homeAdList = PublicMutableLiveData<List<ShopData>?>()
    private val _upgradeInfo = PublicMutableLiveData<UpgradeInfo?>()
    /**
     * This is a plain map that getAppBannerMark writes and resetPullFlags clears; nothing here
     * guards it across threads.
     */
    val bannerConfigMark = mutableMapOf<String, Boolean>()
    /**
     * This is set only when getAppConfig receives the success code, and cleared by resetPullFlags.
     */
    private val isAlreadyRequest = AtomicBoolean(false)

    val bannerList: LiveData<List<HomeGuideBean>?>
        get() = homeBannerList

    val launchBannerList: LiveData<List<HomeGuideBean>?>
        get() = _launchBannerList

    val homeAdList: LiveData<List<ShopData>?>
        get() = _homeAdList

    val upgradeInfo: LiveData<UpgradeInfo?>
        get() = _upgradeInfo

    /**
     * setValue may only be used on the main thread, so the thread check picks setValue there
     * (values are null at once) and postValue elsewhere (values become null later, on the main
     * thread).
     */
    fun resetPullFlags() {
        if (Thread.currentThread().name == Looper.getMainLooper().thread.name) {
            homeBannerList.value = null
            _launchBannerList.value = null
            _homeAdList.value = null
            _upgradeInfo.value = null
        } else {
            homeBannerList.postValue(null)
            _launchBannerList.postValue(null)
            _homeAdList.postValue(null)
            _upgradeInfo.postValue(null)
        }
        isAlreadyRequest.set(false)
        bannerConfigMark.clear()
    }

    /**
     * A missing key, either before marks are fetched or when the response had no entry for this
     * brand, counts as enabled.
     */
    fun isBrandBannerEnable() = bannerConfigMark["${BatteryOptimizer.getBrandName()}_$bannerShowMark"]
        ?: true

    fun isBrandShopEnable() = bannerConfigMark["${BatteryOptimizer.getBrandName()}_$shopShowMark"]
        ?: true

    /**
     * This plain Boolean keeps a second call from starting while one is in flight; it is not
     * atomic.
     */
    private var isRequesting = false
    suspend fun getAppConfig() {
        // After one successful pull, later calls return at once until resetPullFlags runs.
        if (isAlreadyRequest.get()) {
            return
        }
        if (isRequesting) return
        isRequesting = true
        // A pull cancelled on its way (the screen left) frees the flag too, or no later pull would start.
        try {
            val params = mapOf("userId" to AppConst.get().userId)
            // Only the HTTP call runs on the IO dispatcher; parsing and posting continue in the
            // caller's context.
            val data = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(JHApi.get().appConfig, params, false)
            }
            if (!TextUtils.isEmpty(data)) {
                GsonUtils.objFromJson(data, AppConfigResult::class.java)?.run {
                    // Each field is posted on its own, so a null field leaves that LiveData
                    // holding its earlier value.
                    if (code == JHSuccessCode && this.data != null && this.data!!.banner != null) {
                        homeBannerList.postValue(this.data?.banner)
                    }
                    if (code == JHSuccessCode && this.data != null && this.data!!.launch_banner != null) {
                        _launchBannerList.postValue(this.data?.launch_banner)
                    }
                    if (code == JHSuccessCode && this.data != null && this.data!!.shopping != null) {
                        _homeAdList.postValue(this.data?.shopping)
                    }
                    if (code == JHSuccessCode && this.data != null && this.data!!.upgrade != null) {
                        _upgradeInfo.postValue(this.data?.upgrade)
                    }
                    // The success code alone marks the pull done, even if every field was null and
                    // nothing was posted.
                    if (code == JHSuccessCode) {
                        isAlreadyRequest.set(true)
                    }
                }
            }
        } finally {
            isRequesting = false
        }
    }

    suspend fun getAppBannerMark() {
        // Without a logged-in user's info, area code 86 and user id 0 are sent.
        val areaCode = if(GlobalData.get().user != null && GlobalData.get().user!!.getUserInfo() != null) GlobalData.get().user!!.getUserInfo().getAreaCode() else 86
        val aliUserId = if(GlobalData.get().user != null && GlobalData.get().user!!.getUserInfo() != null) GlobalData.get().user!!.getUserInfo().getAliUserId() else 0
        val params = mapOf("user_id" to aliUserId, "brand" to BatteryOptimizer.getBrandName())
        val url = JHApi.get().getAppConfigMark(areaCode)
        val result = withContext(Dispatchers.IO) {
            HttpRequest.get().sentGoLangGlobalGet(url, params)
        }
        if (!TextUtils.isEmpty(result)) {
            try {
                // A body that is not valid JSON throws JSONException, which is logged while the
                // map is left unchanged.
                val jsonObject = JSONObject(result!!)
                // Any other code leaves bannerConfigMark untouched.
                if(jsonObject.optInt("code")==JHSuccessCode) {
                    jsonObject.optJSONObject("data")?.run {
                        val brandName = BatteryOptimizer.getBrandName()
                        // The brand object is looked up by the exact brand name; if it is missing,
                        // no keys are written and both checks stay enabled.
                        val brandData = this.optJSONObject(brandName)
                        brandData?.run {
                            // If the brand object exists but lacks a key, optBoolean yields false,
                            // so that feature is switched off.
                            val bannerMark = optBoolean(bannerShowMark,false)
                            val shopMark = optBoolean(shopShowMark,false)

                            bannerConfigMark["${brandName}_$bannerShowMark"] = bannerMark
                            bannerConfigMark["${brandName}_$shopShowMark"] = shopMark
                        }
                    }
                }
            } catch (e: JsonParseException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取首页引导页内容
     */
    fun loadAssetConfig() {
        //读取本地是否已经存储好了内容
        val homeGuideStr = MMKV.defaultMMKV().decodeString("HomeGuideContent", "")
        // Missing or empty cached content posts null to the banner list.
        if (!TextUtils.isEmpty(homeGuideStr)) {
            val guideBeanList: List<HomeGuideBean>? =
                GsonUtils.objFromJson(
                    homeGuideStr,
                    object : TypeToken<List<HomeGuideBean>>() {
                    }.type
                )
            if (guideBeanList != null) {
                // The list is posted only from the completion callback, after the file for the
                // last index has been handled.
                loadAllGuideFile(guideBeanList) {
                    homeBannerList.postValue(
                        guideBeanList
                    )
                }
            } else {
                homeBannerList.postValue(null)
            }
        } else {
            homeBannerList.postValue(null)
        }
    }


    private fun getHomeGuideContents(url: String?, currentVersion: Int?) {
        //开始下载对应的版本号
        OssManagerApi.getInstance().getHomeGuideContent(
            url,
            object : OSSCallBack {
                override fun result(o: Any?) {
                    val guideBeanList = o as? List<HomeGuideBean>
                    if (guideBeanList == null) {
                        homeBannerList.postValue(null)
                    } else {
                        val guidContent: String = GsonUtils.objToJson(guideBeanList)
                        if (currentVersion != null) {
                            MMKV.defaultMMKV().encode("HomeGuideVersion", currentVersion)
                        }
                        MMKV.defaultMMKV().encode("HomeGuideContent", guidContent)
                        loadAllGuideFile(guideBeanList) {
                            homeBannerList.postValue(
                                guideBeanList
                            )
                        }
                    }
                }
            })
    }

    /**
     * 检查本地是否已经存在了对应的封面图片以及视频了,并开始执行下载
     */
    private fun loadAllGuideFile(
        guideBean: List<HomeGuideBean>,
        fi: () -> Unit
    ) {
        // One task is started per item; passing the index and list size lets only the task for the
        // last index run the callback.
        for (index in guideBean.indices) {
            val fileName: String = guideBean[index].getImg()
            val md5: String = guideBean[index].getMd5()
            downloadGuideFile(fileName, index, md5, guideBean.size, fi)
        }
    }

    /**
     * 开始下载对应的文件并检测md5是否一致
     */
    private fun downloadGuideFile(
        fileName: String, index: Int,
        md5: String, guideBeanSize: Int,fi: () -> Unit
    ) {
        // Each check runs on the TP pool, so tasks may finish in any order and the callback fires
        // when the last-index task ends.
        TP.get().pool().execute(Runnable {
            val homeGuideFileRoot: File =
                ZipTools.getHomeGuideFileRoot(MainApplication.getInstance())
            // mkdir creates only the final directory level.
            if (!homeGuideFileRoot.exists()) {
                homeGuideFileRoot.mkdir()
            }
            // If the directory still does not exist, this task does nothing, and the callback
            // never runs when it held the last index.
            if (homeGuideFileRoot.exists()) {
                //存在直接检测md5是否一致
                val guideFile = File(homeGuideFileRoot, fileName)
                if (guideFile.exists()) {
                    val md5Local: String? = FileMD5.md5sum(guideFile.absolutePath)
                    // The hashes are compared ignoring case; a mismatch deletes the file so the
                    // download step below fetches it again.
                    if (!md5Local.equals(md5, ignoreCase = true)) {
                        guideFile.delete()
                    }
                }
                if (!guideFile.exists()) {
                    // The file is downloaded straight to its place in the guide folder; the
                    // callback's argument is not used.
                    OssManagerApi.getInstance().getHomeGuideFile(fileName,
                        guideFile.absolutePath) { given ->
                        if (index + 1 == guideBeanSize) {
                            //已经是最后一个
                            fi()
                        }
                    }
                } else {
                    // A file that already passed the md5 check needs no download, so the last
                    // index calls the callback at once.
                    if (index + 1 == guideBeanSize) {
                        //已经是最后一个
                        fi()
                    }
                }
            }
        })
    }

}
