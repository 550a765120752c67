package com.brilator.ft_common.util.okhttp

import com.brilator.ft_common.app.TP
import com.brilator.ft_common.data.http.JHTools
import com.brilator.ft_common.data.http.TimeCalibrationInterceptor
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.fault_report.FaultReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The backend client over OkHttp. Every call answers the reply body, or "" when there is no reply
 * or the server fails (the failure goes to FaultReporter, except on the fault server
 * itself). Each request carries a "request-id" header. With needToken the signed-in user's AES
 * token (JHTools.genToken) and id go in the "token" and "userId" headers.
 * The calls block, except the GoLang GET, which suspends and sends its request on Dispatchers.IO.
 * - GoLang GET: the parameters as JSON in "data" plus the token in the query (JHTools.genParams).
 * - Global GET and V2 GET: plain query parameters.
 * - V2, feedback and fault POST: a JSON body; the feedback server takes JHTools' "apiToken" header.
 */
class HttpRequest private constructor() {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(TimeCalibrationInterceptor())
        .build()

    private val jsonType = "application/json; charset=utf-8".toMediaType()

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpRequest() }

        fun get(): HttpRequest = instance
    }

    suspend fun sentGoLangNormalGet(url: String, params: Map<String, Any?>, needToken: Boolean): String {
        return withContext(Dispatchers.IO) {
            safe { execute(url, request(url + JHTools.genParams(nonNull(params)), needToken).build()) }
        }
    }

    fun sentGoLangGlobalGet(url: String, params: Map<String, Any?>): String {
        return safe { execute(url, request(withQuery(url, params), false).build()) }
    }

    fun sentGetV2(url: String, params: Map<String, Any?>, needToken: Boolean): String {
        return safe { execute(url, request(withQuery(url, params), needToken).build()) }
    }

    fun sentPostV2(url: String, params: Map<String, Any?>, needToken: Boolean): String {
        return safe { execute(url, request(url, needToken).post(json(params)).build()) }
    }

    fun sentPostV2(url: String, params: Map<String, Any?>, needToken: Boolean, cb: (String) -> Unit) {
        TP.get().pool().execute { cb(sentPostV2(url, params, needToken)) }
    }

    fun sentJHFeedbackPost(url: String, params: Map<String, Any?>): String {
        return safe {
            val builder = request(url, false)
                .header("apiToken", JHTools.genFeedbackHeaderApiToken())
                .post(json(params))
            execute(url, builder.build())
        }
    }

    fun sentGoLangFaultPost(url: String?, params: Map<String, Any?>): String {
        if (url.isNullOrEmpty()) return ""
        return try {
            client.newCall(request(url, false).post(json(params)).build()).execute().use {
                it.body?.string() ?: ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    fun fileUpload(filePath: String, formName: String, url: String): String {
        val file = File(filePath)
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(formName, file.name, file.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        return safe { execute(url, request(url, false).post(body).build()) }
    }

    private fun request(url: String, needToken: Boolean): Request.Builder {
        val builder = Request.Builder().url(url).header("request-id", UUID.randomUUID().toString())
        if (needToken) {
            builder.header("token", JHTools.genToken())
            builder.header("userId", AppConst.get().userId)
        }
        return builder
    }

    private fun execute(url: String, request: Request): String {
        return try {
            client.newCall(request).execute().use {
                val body = it.body?.string() ?: ""
                if (!it.isSuccessful) {
                    FaultReporter.get().commitSelfApiServerFault(url, request, it.code, body, it.message)
                    return ""
                }
                body
            }
        } catch (e: IOException) {
            FaultReporter.get().commitSelfApiTimeoutFault(url, request)
            ""
        }
    }

    /** A URL that is not usable yet (no base URL known) gives "" rather than an exception. */
    private inline fun safe(block: () -> String): String {
        return try {
            block()
        } catch (e: IllegalArgumentException) {
            ""
        }
    }

    private fun json(params: Map<String, Any?>) = GsonUtils.objToJson(params).toRequestBody(jsonType)

    private fun nonNull(params: Map<String, Any?>): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        params.forEach { (k, v) -> if (v != null) map[k] = v }
        return map
    }

    private fun withQuery(url: String, params: Map<String, Any?>): String {
        val httpUrl = url.toHttpUrlOrNull() ?: return url
        val builder = httpUrl.newBuilder()
        params.forEach { (k, v) -> if (v != null) builder.addQueryParameter(k, v.toString()) }
        return builder.build().toString()
    }
}
