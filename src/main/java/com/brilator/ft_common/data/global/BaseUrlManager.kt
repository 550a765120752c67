/*
 * Stores three per-account region base URLs (main, feedback and fault report) in MMKV under keys
 * prefixed with the account name, and mirrors them onto the JHApi singleton. isRegionBaseUrlIntact
 * is the read path: it loads all three and wipes them if they belong to the other environment;
 * otherwise it pushes them into JHApi. The write helpers apply only non-empty values, and
 * clearBaseURLInCacheAndApi undoes both stores.
 */
package com.brilator.ft_common.data.global

import android.text.TextUtils
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.ACache
import com.tencent.mmkv.MMKV

object BaseUrlManager {


    //是否有正式环境和测试环境的通用判断条件：地址带test为测试环境，反之则为正式环境
    fun isRegionBaseUrlIntact(accountName: String) : Boolean {
        var baseURL = MMKV.defaultMMKV().decodeString("${accountName}_baseURL", "")
        var fbURL = MMKV.defaultMMKV().decodeString("${accountName}_fbURL", "")
        var faultURL = MMKV.defaultMMKV().decodeString("${accountName}_faultURL", "")

        //缓存中任一地址为空
        if (baseURL.isNullOrEmpty() || fbURL.isNullOrEmpty() || faultURL.isNullOrEmpty()) {
            return false
        }

        // A stored main URL containing /test counts as test. For example, a cached test URL while
        // JHApi is in production is wiped and false is returned, so the caller has to obtain fresh
        // URLs.
        if (baseURL.contains("/test")) {
            if (isProdApiEnv()) {
                //缓存地址与当前环境不一致
                clearBaseURLInCacheAndApi(accountName)
                return false
            }
        } else {
            // Any other URL counts as production, so it is discarded when JHApi reports test mode.
            // If neither environment flag is set, the cached URLs are accepted.
            if (isTestApiEnv()) {
                clearBaseURLInCacheAndApi(accountName)
                return false
            }
        }

        JHApi.get().regionBaseURL = baseURL
        JHApi.get().feedbackRegionBaseURL = fbURL
        JHApi.get().faultReportRegionBaseURL = faultURL

        // Only the main URL is also written to ACache, under a fixed key and asynchronously.
        ACache.get().writeStringAsync("CurrentBaseRegionURL", baseURL)

        //有缓存的情况下就先直接用
        return true

    }

    /**
     * Null or empty arguments are skipped, so the earlier cached and in-memory value for that URL
     * stays in place rather than being cleared.
     */
    fun writeRegionBaseUrlToCache(accountName: String, regionBaseUrl: String?, fbURL:String?, faultURL: String?) {
        regionBaseUrl?.let {
            if (!TextUtils.isEmpty(regionBaseUrl)) {
                JHApi.get().regionBaseURL = regionBaseUrl
                MMKV.defaultMMKV().encode("${accountName}_baseURL", regionBaseUrl)
            }
        }

        fbURL?.let {
            if (!TextUtils.isEmpty(fbURL)) {
                JHApi.get().feedbackRegionBaseURL = fbURL
                MMKV.defaultMMKV().encode("${accountName}_fbURL", fbURL)
            }
        }

        faultURL?.let {
            if (!TextUtils.isEmpty(it)) {
                JHApi.get().faultReportRegionBaseURL = faultURL
                MMKV.defaultMMKV().encode("${accountName}_faultURL", faultURL)
            }
        }

    }

    /**
     * Applies the same filtering as writeRegionBaseUrlToCache but updates only JHApi; nothing is
     * written to MMKV.
     */
    fun writeRegionBaseUrlToApi(regionBaseUrl: String?, fbURL:String?, faultURL: String?) {
        regionBaseUrl?.let {
            if (!TextUtils.isEmpty(regionBaseUrl)) {
                JHApi.get().regionBaseURL = regionBaseUrl
            }
        }

        fbURL?.let {
            if (!TextUtils.isEmpty(fbURL)) {
                JHApi.get().feedbackRegionBaseURL = fbURL
            }
        }

        faultURL?.let {
            if (!TextUtils.isEmpty(it)) {
                JHApi.get().faultReportRegionBaseURL = faultURL
            }
        }

    }

    /**
     * Returns an empty string when no main URL is cached for the account.
     */
    fun getRegionBaseUrlFromCache(accountName: String) : String {
        return MMKV.defaultMMKV().decodeString("${accountName}_baseURL", "") ?: ""
    }

    /**
     * Nulls each JHApi field and removes its MMKV key, so isRegionBaseUrlIntact returns false for
     * this account until new URLs are written.
     */
    fun clearBaseURLInCacheAndApi(accountName: String) {
        JHApi.get().regionBaseURL = null
        MMKV.defaultMMKV().removeValueForKey("${accountName}_baseURL")

        JHApi.get().feedbackRegionBaseURL = null
        MMKV.defaultMMKV().removeValueForKey("${accountName}_fbURL")

        JHApi.get().faultReportRegionBaseURL = null
        MMKV.defaultMMKV().removeValueForKey("${accountName}_faultURL")

    }

    fun isTestApiEnv() : Boolean {
        return JHApi.get().isTestEnv
    }

    fun isProdApiEnv() : Boolean {
        return JHApi.get().isProdEnv
    }

    private fun isRegionBaseURLSameAsOldTestURL() : Boolean {
        return JHApi.get().regionBaseURL == JHApi.get().oldTestBaseUrl
    }

    private fun isRegionBaseURLSameAsOldProdURL() : Boolean {
        return JHApi.get().regionBaseURL == JHApi.get().oldProdBaseUrl
    }

    fun isNowOldTestEnv() : Boolean{
        //当前api是测试环境 且 使用老版本的测试环境地址
        return isTestApiEnv() && isRegionBaseURLSameAsOldTestURL()
    }

    fun isNowOldProdEnv() : Boolean{
        //当前api是正式环境 且 使用老版本的正式环境地址
        return isProdApiEnv() && isRegionBaseURLSameAsOldProdURL()
    }
}
