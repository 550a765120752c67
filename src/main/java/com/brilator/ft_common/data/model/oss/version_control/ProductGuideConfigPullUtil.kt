/*
 * Fetches the product guide list from OSS, caches it in MMKV and publishes it through LiveData.
 * getProductUrlVersion first asks for version info. If the remote maxVersion is higher than the
 * stored "ProductGuideVersion", getGuideContents downloads the list; otherwise
 * readLocalGuideContent parses the cached "ProductGuideContent" JSON. Both paths post to the same
 * LiveData, with null meaning no usable guide. goToWeb is separate: it takes a list, finds the
 * current device's entry and opens its URL in EasyWebActivity.
 */
package com.brilator.ft_common.data.model.oss.version_control

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.PublicMutableLiveData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.ui.web_lib.activity.EasyWebActivity
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV

/**
 *  描述 : 产品指南配置拉取
 */
class ProductGuideConfigPullUtil private constructor() {
    companion object {
        /**
         * SYNCHRONIZED lazy creation ensures only one instance is built even if the first calls
         * race across threads.
         */
        private val obj: ProductGuideConfigPullUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ProductGuideConfigPullUtil()
        }

        fun getInstance(): ProductGuideConfigPullUtil {
            return obj
        }
    }

    /**
     * Only this class writes the list; postValue is used because results arrive in OSS callbacks.
     * Outside code sees it read-only through productGuideList.
     */
    private val productGuidList = PublicMutableLiveData<List<ProductGuideBean>>()
    val productGuideList: LiveData<List<ProductGuideBean>> get() = productGuidList

    fun goToWeb(context: Context, guideList: List<ProductGuideBean>) {
        val country = LangUtils.getSystemLocale().country
        var langUrl: String? = null
        var isContainCountry = false
        var targetGuide: ProductGuideBean? = null
        // If several entries share the product key, the last one wins. When curDevice() returns
        // null, only an entry whose productKey is also null can match.
        guideList.forEach {
            if (it.productKey == curDevice()?.productKey) {
                targetGuide = it
            }
        }
        // Exact, case-sensitive match on the locale country code, such as "CN". A match sets
        // isContainCountry even when its content has no URL, and the English lookup is then
        // skipped.
        targetGuide?.data?.forEach {
            if (it.country == country) {
                langUrl = it.content?.firstOrNull()?.url
                isContainCountry = true
            }
        }
        if (!isContainCountry){
            // Fallback used when no country matched: take the entry whose country is "en",
            // ignoring case.
            targetGuide?.data?.forEach {
                if (it.country.equals("en",true)) {
                    langUrl = it.content?.firstOrNull()?.url
                }
            }
        }
        // When no URL was found, the method returns without starting anything.
        if (langUrl != null){
            context.startActivity(Intent(context, EasyWebActivity::class.java).apply {
                putExtra("url", langUrl)
                putExtra("title",
                    if (LangUtils.getSystemLocale().country == "CN") Res.string(R.string.product_introduce_cn)
                    else Res.string(R.string.product_introduce_en))
            })
        }
    }

    fun getProductUrlVersion() {
        OssManagerApi.getInstance().getCommentGuideVersion(object : OSSCallBack {
            override fun result(value: Any) {
                // The callback must deliver a map holding a String "url" and an Int "maxVersion".
                // Any other shape, or a non-Int number, falls through to the cached copy.
                val versionInfo = value as? Map<*, *>
                val url = versionInfo?.get("url") as? String
                val maxVersion = versionInfo?.get("maxVersion") as? Int
                if (url != null && maxVersion != null) {
                    val sp = MMKV.defaultMMKV()
                    // Default -1 means nothing is cached yet, so any maxVersion of 0 or more
                    // downloads. For example, stored 3 and remote 4 downloads, while remote 3
                    // reads the cache.
                    val guideVersion = sp.decodeInt("ProductGuideVersion",-1)
                    if(maxVersion > guideVersion){
                        //下载产品指南
                        getGuideContents(url,maxVersion)
                    }else{
                        //去读取
                        readLocalGuideContent()
                    }
                }else{
                    readLocalGuideContent()
                }
            }
        })
    }

    private fun readLocalGuideContent() {
        val sp = MMKV.defaultMMKV()
        val guideContent = sp.decodeString("ProductGuideContent","")
        // An empty or missing cache, or JSON that fails to parse, posts null.
        if (!TextUtils.isEmpty(guideContent)){
            val type = object : TypeToken<List<ProductGuideBean>>() {}.type
            val contentList = GsonUtils.objFromJson<List<ProductGuideBean>>(guideContent,type)
            if (contentList == null){
                productGuidList.postValue(null)
            }else{
                productGuidList.postValue(contentList)
            }
        }else{
            productGuidList.postValue(null)
        }
    }

    private fun getGuideContents(url: String,currentVersion: Int) {
        OssManagerApi.getInstance().getGuideContent(url,object : OSSCallBack{
            override fun result(value: Any) {
                // as? checks only that the value is a List; its element types are not checked at
                // runtime.
                val list = value as? List<ProductGuideBean>
                // The version is saved only when a list arrives, so a failed or non-list result
                // leaves this version to be fetched again on a later call.
                if (list != null) {
                    MMKV.defaultMMKV().encode("ProductGuideVersion",currentVersion)
                    val guide = GsonUtils.objToJson(list)
                    MMKV.defaultMMKV().encode("ProductGuideContent",guide)
                    productGuidList.postValue(list)
                }else{
                    productGuidList.postValue(null)
                }
            }
        })
    }


}
