/*
 * Supplies product guide entries and opens a guide page for the current device.
 * getProductUrlVersion reads a version record from OSS. It fetches and saves new guide JSON in
 * MMKV when the remote version is newer, and otherwise parses the saved JSON. Each outcome is
 * posted to one LiveData, and null stands for "no list", so observers must handle null. goToWeb
 * takes a list, such as one observed through getProductGuideList, and starts CommonWebActivityFL
 * with the chosen URL and a title.
 */
package com.brilator.neakasa.data.model.oss.version_control

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.R
import com.brilator.neakasa.app.LangUtils
import com.brilator.neakasa.data.global.PublicMutableLiveData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.ui.web_lib.CommonWebActivityFL
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res
import com.tencent.mmkv.MMKV

class ProductGuideConfigPullUtil private constructor() {

    /**
     * postValue is used throughout, so OSS callbacks on any thread can update this.
     */
    private val productGuidList = PublicMutableLiveData<List<ProductGuideBean>>()

    companion object {
        val instance: ProductGuideConfigPullUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ProductGuideConfigPullUtil()
        }
    }

    /**
     * Picks the entry whose productKey matches the current device. Within that entry it takes the
     * first content URL of the data item whose country equals the system locale's country. If none
     * matches, it uses the item whose country is "en", ignoring case. For example, with locale
     * country "DE" and items "FR" and "EN", the "EN" URL is used. If nothing matches, no activity
     * is started.
     */
    fun goToWeb(context: Context, guideList: List<ProductGuideBean>) {
        val country = LangUtils.getSystemLocale().country
        var content: String? = null

        var guRemoteBean: ProductGuideBean? = null
        // The loop does not stop at a match, so when several entries share a productKey the last
        // one wins. The same holds for the country loops below.
        for (guideConfigBean in guideList) {
            if (guideConfigBean.productKey == curDevice()?.productKey) {
                guRemoteBean = guideConfigBean
            }
        }
        if (guRemoteBean != null) {
            var hasExit = false
            for (remoteGuideBeanContent in guRemoteBean.data) {
                // This comparison is case-sensitive, unlike the "en" fallback.
                if (remoteGuideBeanContent.country.equals(country)) {
                    content = remoteGuideBeanContent.content.firstOrNull()?.url
                    hasExit = true
                }
            }
            if (!hasExit) {
                //默认请求英文资源
                for (remoteGuideBeanContent in guRemoteBean.data) {
                    if (remoteGuideBeanContent.country.equals("en", true)) {
                        content = remoteGuideBeanContent.content.firstOrNull()?.url
                    }
                }
            }

        }
        if (content != null) {
            val intent = Intent(context, CommonWebActivityFL::class.java)
            intent.putExtra("url", content)
            // The title is the Chinese introduction string only when the locale's country is "CN",
            // and the English one otherwise.
            intent.putExtra(
                "title",
                if (LangUtils.getSystemLocale().country == "CN") Res.string(R.string.product_introduce_cn) else Res.string(
                    R.string.product_introduce_en
                )
            )
            context.startActivity(intent)
        }
    }

    fun getProductGuideList(): LiveData<List<ProductGuideBean>> = productGuidList

    fun getProductUrlVersion() {
        OssManagerApi.getInstance().getCommentGuideVersion(object : OSSCallBack {
            override fun result(value: Any?) {
                // A null or non-map result falls back to the saved guide content.
                val map = value as? Map<String, Any>

                if (map == null) {
                    readLocalGuideContent()
                    return
                }
                val url = map["url"] as? String
                val currentVersion = map["maxVersion"] as? Int
                if (url == null || currentVersion == null) {
                    //如果引导文件版本 读不到 则到本地文件里面读
                    readLocalGuideContent()
                    return
                }
                // The default of -1 makes any remote version of 0 or more newer when none is
                // saved. An equal or lower remote version reuses the saved JSON.
                val localVersion = MMKV.defaultMMKV().decodeInt("ProductGuideVersion", -1)
                if (currentVersion > localVersion) {
                    getGuideContents(url, currentVersion)
                } else {
                    readLocalGuideContent()
                }
            }
        })
    }

    //读取本地文件
    private fun readLocalGuideContent() {
        // A missing or empty saved value posts null.
        val localGuideContext = MMKV.defaultMMKV().decodeString("ProductGuideContent", "")
        if (TextUtils.isEmpty(localGuideContext)) {
            productGuidList.postValue(null)
            return
        } else {
            // The TypeToken gives Gson the generic list type, so elements are parsed as
            // ProductGuideBean rather than maps.
            val list = GsonUtils.objByType(localGuideContext!!, object : TypeToken<List<ProductGuideBean?>?>() {}.getType()) as List<ProductGuideBean>?
            if (list == null) {
                productGuidList.postValue(null)
                return
            }
            productGuidList.postValue(list)
        }
    }

    private fun getGuideContents(url: String, currentVersion: Int) {
        OssManagerApi.getInstance().getGuideContent(url, object : OSSCallBack {
            override fun result(value: Any?) {
                val guidList = value as? List<ProductGuideBean>
                // The version is saved only when a list arrives, so a failed or non-list result
                // leaves this version to be fetched again on a later call.
                if (guidList != null) {
                    MMKV.defaultMMKV().encode("ProductGuideVersion", currentVersion)
                    val json = GsonUtils.objToJson(guidList)
                    MMKV.defaultMMKV().encode("ProductGuideContent", json)
                    productGuidList.postValue(guidList)
                } else {
                    productGuidList.postValue(null)
                }
            }
        })
    }
}
