/*
 * Supplies the Alibaba OSS SDK with temporary STS credentials, reusing a cached token until it is
 * within 30 seconds of expiry and then fetching a new one. getFederationToken compares the server
 * time in seconds with expired and, when stale, calls either a user STS endpoint or a device STS
 * endpoint. It blocks the calling thread until the request, run on the IO dispatcher, returns. A
 * parsed response overwrites the key fields and cacheToken, which persist between calls.
 * requestNewSts and read build an HMAC-signed GET request with HttpURLConnection and drain its
 * body as a separate route.
 */
package com.brilator.ft_common.data.model.oss

import android.os.Build
import android.text.TextUtils
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.STS
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.TimeManager
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.lib_crypto.Base64
import com.brilator.lib_crypto.MD5
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.HttpsURLConnection
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AutoRefreshCredentialProvider() : OSSFederationCredentialProvider() {
    private val CONNECT_TIMEOUT = 5000
    private val READ_TIMEOUT = 10000
    /**
     * The credential fields are filled by the secondary constructor and replaced together on each
     * successful refresh.
     */
    internal lateinit var accessKeyId:String
    internal lateinit var accessKeySecret:String
    internal lateinit var securityToken:String
    /**
     * Expiry in seconds, since it is compared with server milliseconds divided by 1000; the
     * default 0 forces a refresh on the first call.
     */
    internal var expired:Long = 0
    private var deviceName:String? = null
    private var deviceSecret:String? = null

    /**
     * Has no value after the no-argument constructor until a refresh returns data, and Kotlin
     * throws if a lateinit property is read before it is set.
     */
    internal lateinit var cacheToken: OSSFederationToken

    constructor(
        accessKeyId: String,
            accessKeySecret: String,
            securityToken: String,
            expired: Long,
            deviceName: String?,
            deviceSecret: String?) : this() {

        this.accessKeyId = accessKeyId
        this.accessKeySecret = accessKeySecret
        this.securityToken = securityToken
        this.expired = expired
        this.deviceName = deviceName
        this.deviceSecret = deviceSecret
        cacheToken = OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expired)
    }

    override fun getFederationToken(): OSSFederationToken {
        val nowTime: Long = TimeManager.get().getServerTime() / 1000
        // Keeps a 30-second margin: with expired 1000, a server time of 969 returns the cache,
        // while 970 refreshes.
        if (expired - 30 > nowTime) {
            return cacheToken
        } else {
            var resultStr: String = ""
            // The user endpoint is used only when both device values are null; if either one is
            // set, the device branch runs.
            if (deviceName == null && deviceSecret == null) {
                val stsUrl: String = JHApi.get().getUserSTS()
                val params =
                    mapOf("userId" to AppConst.get().userId)

                // The refresh completes before this call returns, so a fetched token is returned
                // right away.
                runBlocking {
                    // withContext moves the HTTP call off the caller's thread, but runBlocking
                    // still holds that thread until the call returns.
                    resultStr = withContext(Dispatchers.IO) {
                        HttpRequest.get().sentGoLangNormalGet(stsUrl, params, false)
                    }

                    if (!TextUtils.isEmpty(resultStr)) {
                        // The anonymous TypeToken keeps the generic type at runtime so Gson can
                        // build HttpResult<STS> instead of raw maps.
                        val type = object : TypeToken<HttpResult<STS?>?>() {}.type
                        val tokenResult = GsonUtils.objFromJson<HttpResult<STS>>(resultStr, type)
                        val model = tokenResult?.data
                        // On an empty body or missing data, the old fields and expiry stay, so the
                        // next call tries to refresh again.
                        if (model != null) {
                            accessKeyId = model.accessKeyId
                            accessKeySecret = model.accessKeySecret
                            securityToken = model.securityToken
                            expired = model.expiration
                            cacheToken = OSSFederationToken(accessKeyId, accessKeySecret,
                                securityToken, expired)
                        }
                    }
                }
            } else {
                val stsUrl: String = JHApi.get().getDeviceSTS()
                // Unlike the expiry check, these seconds come from TimestampTool rather than
                // TimeManager's server time.
                val nowSec = TimestampTool.getCurrentTime() / 1000
                val params = mapOf(
                    "userId" to AppConst.get().userId,
                    "deviceName" to (deviceName ?: ""),
                    "verificationToken" to MD5.md5(deviceSecret + nowSec) + nowSec
                )

                runBlocking {
                    resultStr = withContext(Dispatchers.IO) {
                        HttpRequest.get().sentGoLangNormalGet(stsUrl, params, false)
                    }

                    if (!TextUtils.isEmpty(resultStr)) {
                        val type = object : TypeToken<HttpResult<STS?>?>() {}.type
                        val tokenResult = GsonUtils.objFromJson<HttpResult<STS>>(resultStr, type)
                        val model = tokenResult?.data
                        if (model != null) {
                            accessKeyId = model.accessKeyId
                            accessKeySecret = model.accessKeySecret
                            securityToken = model.securityToken
                            expired = model.expiration
                            cacheToken = OSSFederationToken(accessKeyId, accessKeySecret,
                                securityToken, expired)
                        }
                    }
                }
            }
            // Returns the refreshed cacheToken, or the previous one if the request gave no data.
            return cacheToken
        }
    }

    override fun getValidFederationToken(): OSSFederationToken {
        // In Kotlin, federationToken resolves to the overridden getFederationToken, so this goes
        // through the same cache-or-refresh logic.
        return federationToken
    }

    /**
     * Returns the response body decoded as UTF-8, or null when any step throws.
     */
    private fun requestNewSts(url: String, params: Map<String, Any>): String? {
        val APP_KEY: String = JHApi.get().getAppKey()
        val APP_SECRET: String = JHApi.get().getAppSecret()
        val timestamp: String = (TimeManager.get().getServerTime() / 1000).toString()
        val mac: Mac = Mac.getInstance("HmacSHA256")
        mac.init(
                SecretKeySpec(
                    APP_SECRET.toByteArray(Charsets.UTF_8), 0, APP_SECRET.toByteArray(Charsets.UTF_8).size,
                    "HmacSHA256"
                )
            )
        // Signs APP_KEY followed by the timestamp with HMAC-SHA256 keyed by APP_SECRET, then
        // Base64-encodes and uppercases the result with the root locale. The same value is sent as
        // both request-id and sign.
        val requestId: String = Base64.encode(mac.doFinal((APP_KEY + timestamp).toByteArray())).uppercase(
            Locale.ROOT
        )
        val urlParams = java.lang.StringBuilder()
        var p = 0
        // Only values are URL-encoded, not keys: {userId=7, deviceName="a b"} becomes
        // "?userId=7&deviceName=a+b".
        for ((key, rawValue) in params) {
            val value = rawValue.toString()
            val itemValue = URLEncoder.encode(value, "UTF-8")

            if (p == 0) {
                urlParams.append("?")
            } else {
                urlParams.append("&")
            }
            urlParams.append(key).append("=").append(itemValue)
            p++
        }

        var bytes: ByteArray? = null
        val version: Long = MainApplication.getVersionCode(MainApplication.getInstance())
        val version_name: String = MainApplication.getVersionName(MainApplication.getInstance())
        val currentLanShort: String = LangUtils.getCurrentLanShort()

        // The query is appended directly, so url must not already contain a "?".
        val httpUrl: URL = URL(url + urlParams)
        try {
            var connection: HttpURLConnection? = null
            // An HTTPS URL is cast to HttpsURLConnection without any extra setup, so both branches
            // are configured identically below.
            if (httpUrl.protocol.uppercase(Locale.getDefault()) == "HTTPS") {
                val https: HttpsURLConnection = httpUrl.openConnection() as HttpsURLConnection
                connection = https

            } else {
                connection = httpUrl.openConnection() as HttpURLConnection
            }

            connection.connectTimeout = CONNECT_TIMEOUT
            connection.readTimeout = READ_TIMEOUT
            connection.doOutput = false
            connection.doInput = true
            connection.requestMethod = "GET"
            connection.useCaches = false
            connection.instanceFollowRedirects = true

            connection.setRequestProperty("appid", APP_KEY)
            connection.setRequestProperty("version", version.toString()) //APP版本号
            connection.setRequestProperty("timestamp", timestamp)

            connection.setRequestProperty("request-id", requestId)
            connection.setRequestProperty("sign", requestId)
            connection.setRequestProperty("Connection", "Closed")

            connection.setRequestProperty("Model", Build.MODEL) //手机型号
            connection.setRequestProperty("Brand", Build.BRAND) //手机品牌
            connection.setRequestProperty("Accept-Language", currentLanShort)
            connection.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )

            connection.connect()
            // Reading responseCode sends the request. For 4xx or 5xx statuses, inputStream throws
            // an IOException, and the catch then leads to a null result.
            connection.responseCode
            val inputStream: InputStream = connection.inputStream
            bytes = read(inputStream)
            inputStream.close()

            connection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // bytes stays null only when an exception occurred; an empty body gives an empty string.
        return if(bytes != null) {
            String(bytes, Charset.forName("UTF-8"))
        }else {
            null
        }

    }

    /**
     * Copies the stream into memory in chunks of up to 1024 bytes until read returns -1, then
     * closes the stream.
     */
    private fun read(inputStream: InputStream): ByteArray {
        val buffer = ByteArray(1024)
        var len = 0
        val bos = ByteArrayOutputStream()

        while (inputStream.read(buffer).also { len = it } != -1) {

            bos.write(buffer, 0, len)
        }

        inputStream.close()

        return bos.toByteArray()
    }
}
