/*
 * Resolves a user's region to an IoTSmart country and hands it to the SDK, and supplies the
 * country list for region pickers. setIotCountry looks the region up in the bundled English
 * country asset and, if nothing matches, falls back to a plain abbreviation string. Every decision
 * is appended to the caller's StringBuilder as a readable trace. getCountryList reads the asset
 * for the current language on the IO dispatcher and asks the SDK for its remote list only when
 * that asset yields nothing. Asset problems are sent to FaultReporter together with the
 * accumulated step text.
 */
package com.brilator.ft_login.vm

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils
import com.aliyun.iot.aep.sdk.IoTSmart
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.CountryMap
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.kt_util.DataCenterTool
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CountryProvider {

    /**
     * Returns the whole asset as one UTF-8 string, or "" on IOException; the third parameter is a
     * trace buffer that receives the error message, not a country value.
     */
    private fun readAssetTextFile(
        context: Context,
        assetFileName: String,
        country: StringBuilder,
    ): String{
        var result = ""
        try {
            val fis = context.resources.assets.open(assetFileName, AssetManager.ACCESS_STREAMING)
            val isr = InputStreamReader(fis, "UTF-8")
            val br = BufferedReader(isr)
            val sb = StringBuilder()
            var line: String? = null
            // readLine strips line terminators, so lines are concatenated with nothing between
            // them; JSON split across lines still parses, but a line break inside a string value
            // is lost.
            while (br.readLine().also { line = it } != null) {
                sb.append(line)
            }
            br.close()
            isr.close()
            fis.close()
            result = sb.toString()
        } catch (e: IOException) {
            country.append("读取asset资源发生io异常:${e.localizedMessage}")
        }
        // Callers cannot tell a read failure from an empty file, since both give "".
        return result
    }

    /**
     * 找到地区对应的 Iot 数据中心，设置给 SDK
     */
    fun setIotCountry(code: Int, abbr: String, countrySign: StringBuilder) {
        val ctx = MainApplication.getInstance()
        val country = getCountry(ctx, code, abbr, countrySign)
        countrySign.appendLine("设置IotSmart国家code: $code, abbr: $abbr")
        countrySign.appendLine("本地获取到国家: ${GsonUtils.objToJson(country)}")
        // A match from the asset passes the full Country object to the SDK.
        if(country != null){
            countrySign.appendLine("本地获取到的国家不为空")
            // The SDK reports back asynchronously, so these trace lines may be appended after
            // setIotCountry has returned and the caller has already read the builder.
            IoTSmart.setCountry(country) { errorCode ->
                countrySign.appendLine("设置国家:${country.domainAbbreviation} 结束，结果:$errorCode")
                countrySign.appendLine(
                    "设置国家获取到的数据中心:${DataCenterTool.getUserDataCenter()}"
                )
                countrySign.appendLine("设置完后拿到的国家信息: ${GsonUtils.objToJson(IoTSmart.getCountry())}")
            }
        }else {
            // Reached when the asset failed to load or had no match: the caller's abbr wins,
            // otherwise CountryMap is looked up by code, and an unknown code gives "".
            val userAbbr = if (!TextUtils.isEmpty(abbr)) {
                countrySign.appendLine("用户不为空Abbr:$abbr}")
                abbr
            } else {
                val mapAbbr = CountryMap.cMap[code] ?: ""
                countrySign.appendLine("本地CMap 获取到的Abbr:$mapAbbr}")
                mapAbbr
            }
            countrySign.appendLine("最终 countryAbbr:$userAbbr}")
            // With no abbreviation at all the SDK is never called, and only the trace records it.
            if (!userAbbr.isNullOrEmpty()) {
                IoTSmart.setCountry(userAbbr) { errorCode ->
                    countrySign.appendLine("设置国家:$userAbbr 结束，结果:$errorCode")
                    countrySign.appendLine(
                        "设置国家获取到的数据中心:${DataCenterTool.getUserDataCenter()}"
                    )
                    countrySign.appendLine("设置完后拿到的国家信息: ${GsonUtils.objToJson(IoTSmart.getCountry())}")
                }
            } else {
                countrySign.appendLine("CountryAbbr为空，没有执行设置国家动作")
            }

        }
    }

    /**
     * 获取 SDK 地区信息
     */
    private fun getCountry(
        context: Context,
        countryCode: Int,
        countryAbbr: String?,
        countrySign: StringBuilder,
    ): IoTSmart.Country? {
        // Always reads the English asset, whatever the app language, because matching uses only
        // the abbreviation or the code.
        val list = getEnCountryFromAsset(context)
        return if (!list.isNullOrEmpty()) {
            var country: IoTSmart.Country? = null
            countrySign.appendLine("读取本地json成功:${list.size}")
            for (item in list) {
                // A non-empty abbreviation decides the match alone and the code is ignored; the
                // comparison ignores case, so "us" matches an entry whose abbreviation is "US".
                // The first match wins.
                if (!TextUtils.isEmpty(countryAbbr)) {
                    if (item.domainAbbreviation.lowercase() == countryAbbr!!.lowercase()) {
                        country = item
                        break
                    }
                } else {
                    // Only used when no abbreviation was given; the entry's code string is parsed
                    // as an integer before comparing.
                    if (item.code.toInt() == countryCode) {
                        country = item
                        break
                    }
                }
            }
            // Null here means the list loaded but no entry matched.
            country
        } else {
            countrySign.appendLine("读取本地国家json失败")
            null
        }
    }

    /**
     * When the asset list is non-empty, the callback runs on an IO worker thread, so UI work
     * inside it must switch threads itself.
     */
    fun getCountryList(ctx: Context, callback: (List<IoTSmart.Country>?) -> Unit) {
        // Each call creates a new scope that is not tied to any lifecycle, so the callback can
        // fire after the requesting screen is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val countryList = getCountryFromRaw(ctx)
            if (!countryList.isNullOrEmpty()) {
                callback(countryList)
            } else {
                getAliCountryList(callback)
            }
        }
    }

    /**
     * The file name comes from the current language, e.g. "de" gives "de_countries.txt". Empty
     * text, a null or empty parse, and any exception each file a "ReadCountries" fault and return
     * null, which triggers the SDK fallback.
     */
    private fun getCountryFromRaw(ctx: Context): MutableList<IoTSmart.Country>? {
        val step = StringBuilder()
        return try {
            val result = readAssetTextFile(
                ctx, "${LangUtils.getCurrentLanShort()}_countries.txt",
                step
            )
            if (result.isNotEmpty()) {
                // The parse result is cast to a mutable list without a check on the element type.
                val list = GsonUtils.objFromJsonByType(
                    result,
                    object : TypeToken<List<IoTSmart.Country>>() {}.type
                ) as MutableList<IoTSmart.Country>?
                if (!list.isNullOrEmpty()) {
                    list
                } else {
                    val stepString = "读取asset资源结果转为json是否为null:${list == null}"
                    FaultReporter.get().commitNormalFault(
                        "ReadCountries",
                        mapOf("step" to step.append(stepString).toString())
                    )
                    null
                }
            } else {
                val stepString = "读取asset资源text为空"
                FaultReporter.get().commitNormalFault(
                    "ReadCountries",
                    mapOf("step" to step.append(stepString).toString())
                )
                null
            }
        } catch (e: Exception) {
            FaultReporter.get().commitNormalFault(
                "ReadCountries",
                mapOf(
                    "step" to step.append("读取asset资源发生异常：${e.localizedMessage}").toString()
                )
            )
            null
        }
    }

    /**
     * Same steps as getCountryFromRaw but fixed to the English file, so matches in getCountry do
     * not depend on language.
     */
    private fun getEnCountryFromAsset(ctx: Context): MutableList<IoTSmart.Country>? {
        val step = StringBuilder()
        return try {
            val result = readAssetTextFile(ctx, "en_countries.txt", step)
            if (result.isNotEmpty()) {
                val list = GsonUtils.objFromJsonByType(
                    result,
                    object : TypeToken<List<IoTSmart.Country>>() {}.type
                ) as MutableList<IoTSmart.Country>?
                if (!list.isNullOrEmpty()) {
                    list
                } else {
                    val stepString = "读取asset资源结果转为json是否为null:${list == null}"
                    FaultReporter.get().commitNormalFault(
                        "ReadCountries",
                        mapOf("step" to step.append(stepString).toString())
                    )
                    null
                }
            } else {
                val stepString = "读取asset资源text为空"
                FaultReporter.get().commitNormalFault(
                    "ReadCountries",
                    mapOf("step" to step.append(stepString).toString())
                )
                null
            }
        } catch (e: Exception) {
            FaultReporter.get().commitNormalFault(
                "ReadCountries",
                mapOf(
                    "step" to step.append("读取asset资源发生异常：${e.localizedMessage}").toString()
                )
            )
            null
        }
    }

    /**
     * SDK failures are reduced to a null callback; the error message, code and type are dropped.
     */
    private fun getAliCountryList(callback: (List<IoTSmart.Country>?) -> Unit) {
        IoTSmart.getCountryList(object : IoTSmart.ICountryListGetCallBack {
            override fun onFail(errorMessage: String?, errorCode: Int, errorType: String?) {
                callback(null)
            }

            override fun onSucess(countryList: MutableList<IoTSmart.Country>?) {
                callback(countryList)
            }
        })
    }
}
