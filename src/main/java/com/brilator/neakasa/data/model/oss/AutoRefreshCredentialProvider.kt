/*
 * Supplies OSS federation tokens. A cached token is returned while it is still fresh; otherwise
 * new STS credentials are fetched over HTTP. The secondary constructor seeds the cache.
 * getFederationToken compares the expiry in epoch seconds, then picks the user or device auth URL
 * from OssTools. It parses the response body as HttpResult<STS> and, on success, replaces every
 * cached credential field. When the response gives nothing usable, it falls back to any cached
 * token, and getValidFederationToken just delegates to it.
 */
package com.brilator.neakasa.data.model.oss

import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.data.http.OssTools
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.util.GsonUtils
import java.net.HttpURLConnection
import java.net.URL

class AutoRefreshCredentialProvider() : OSSFederationCredentialProvider() {

    /**
     * Expiry in epoch seconds. With the no-arg constructor it stays 0, so the first call always
     * fetches.
     */
    private var expired: Long = 0
    private lateinit var securityToken:String
    private lateinit var accessKeySecret:String
    private lateinit var accessKeyId:String

    private lateinit var cacheToken: OSSFederationToken
    private var deviceName: String? = null
    private var deviceSecret: String? = null

    constructor(
        accessKeyId: String,
        accessKeySecret: String,
        securityToken: String,
        expired: Long,
        deviceName: String?,
        deviceSecret: String?
    ) : this() {
        this.accessKeyId = accessKeyId
        this.accessKeySecret = accessKeySecret
        this.securityToken = securityToken
        this.expired = expired
        this.deviceName = deviceName
        this.deviceSecret = deviceSecret
        cacheToken =
            OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expired)
    }

    override fun getFederationToken(): OSSFederationToken {
        // Seconds, to match expired. For example, with expired = 1000, the cache is served up to
        // now = 994; at 995 a fetch happens.
        val l = System.currentTimeMillis() / 1000
        // reuse the cached token until 5 seconds before it expires
        if (expired - 5 > l) {
            return cacheToken
        }
        val token: String?
        if (deviceName == null && deviceSecret == null) {
            val createUserAuthURL = OssTools.createUserAuthURL()
            val url = URL(createUserAuthURL)
            val ossTokenConnection = url.openConnection() as HttpURLConnection
            val stream = ossTokenConnection.inputStream
            token = IOUtils.readStreamAsString(stream, "utf-8")
        } else {
            val createDeviceAuthURL =
                OssTools.createDeviceAuthURL(deviceName!!, deviceSecret!!)
            val url = URL(createDeviceAuthURL)
            val ossTokenConnection = url.openConnection() as HttpURLConnection
            val stream = ossTokenConnection.inputStream
            token = IOUtils.readStreamAsString(stream, "utf-8")
        }
        // A null or empty body skips parsing and goes on to the cached-token fallback.
        if (!TextUtils.isEmpty(token)) {
            val result: HttpResult<STS>? = GsonUtils.objFromJson(
                token, object : TypeToken<HttpResult<STS>>() {}.type
            )
            val sts = result?.data
            sts?.let {
                accessKeyId = sts.accessKeyId
                accessKeySecret = sts.accessKeySecret
                securityToken = sts.securityToken
                // The Int expiration becomes a Long, so the next call can compare it with the
                // current time in seconds.
                expired = sts.expiration.toLong()
                cacheToken = OSSFederationToken(
                    accessKeyId,
                    accessKeySecret,
                    securityToken,
                    expired
                )
                return cacheToken
            }
        }
        // Reached when the body is empty or has no data. Without a seeded or earlier token there
        // is nothing to return.
        if (!::cacheToken.isInitialized) {
            throw ClientException("No OSS federation token available")
        }
        return cacheToken
    }

    override fun getValidFederationToken(): OSSFederationToken {
        return getFederationToken()
    }


}
