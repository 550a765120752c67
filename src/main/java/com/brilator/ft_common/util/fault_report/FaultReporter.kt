/*
 * Builds fault reports for failed Aliyun IoT API calls, this app's own OkHttp backend calls, OSS
 * object operations, device-pairing logs and generic errors, and posts each one in the background.
 * Each public commit method gathers device, user, request and response maps into a FaultDto and
 * hands it to commitFault. commitFault reads the report base URL from JHApi and sends the report
 * through HttpRequest on a TP pool thread. The IoT, self-API, OSS copy and OSS delete methods
 * first consult requestMapId, a shared map that drops repeat request ids for about 30 seconds of
 * server time. Once setInterrupt is called, every later report and cleanup is skipped.
 */
package com.brilator.ft_common.util.fault_report

import android.os.Build
import android.text.TextUtils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.CopyObjectRequest
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.ListObjectsRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.brilator.ft_common.app.TP
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.TimeManager
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.okhttp.HttpRequest

import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap

import kotlin.LazyThreadSafetyMode
import kotlin.text.Regex

import okhttp3.Request

class FaultReporter private constructor() {

    /**
     * Maps each reported request id to the server time, in milliseconds, when it was first seen.
     * It is a ConcurrentHashMap because callers insert into it while deleteTimeoutMapKey removes
     * from it on a pool thread.
     */
    private val requestMapId = ConcurrentHashMap<String, Long>()
    /**
     * Once set to true by setInterrupt, commitFault and deleteTimeoutMapKey return at once. No
     * shown code sets it back to false.
     */
    private var isInterrupt = false

    /**
     * Sent as userAppVersion in both the phone map and the user map. It stays empty until
     * setAppVersionStr is called, so it should be set before the first report.
     */
    private var appVersionStr: String = ""

    fun setAppVersionStr(versionStr: String) {
        appVersionStr = versionStr
    }

    // 同一个 requestId 只上报一次
    private fun isRequestRepeated(requestId: String?): Boolean {
        // A null or empty id returns false without being stored, so such calls are never
        // deduplicated. For example, a request with no "request-id" header reports every time.
        requestId?.let {
            return if (!TextUtils.isEmpty(requestId)) {
                // The first sighting of an id stores its time and returns false, so that report is
                // sent. Any later sighting while the entry still exists returns true, and the
                // caller skips the report.
                if (requestMapId[requestId] != null) {
                    true
                } else {
                    // Cleanup is triggered only here, when a new id is stored, so stale entries
                    // stay until the next new id arrives.
                    requestMapId[requestId] = TimeManager.get().serverTime
                    // 清理待删除的 key
                    deleteTimeoutMapKey()
                    false
                }
            } else {
                false
            }
        }
        return false
    }

    // 清空在该 Map 中已经停留的超过 30s 的 key
    private fun deleteTimeoutMapKey() {
        if (isInterrupt) return
        // Removing entries while iterating is allowed here because ConcurrentHashMap iterators are
        // weakly consistent and never throw ConcurrentModificationException.
        TP.get().pool().execute {

            requestMapId.iterator().let {
                for ((key, value) in it) {
                    val nowTime = TimeManager.get().serverTime
                    // For example, an entry stored at 1,000,000 ms and checked at 1,030,000 ms
                    // gives a difference of 30,000, which meets the limit, so it is removed. After
                    // that, the same id can be reported again.
                    if (nowTime - value >= 30 * 1000) {
                        requestMapId.remove(key)
                    }
                }
            }
        }
    }

    fun setInterrupt() {
        isInterrupt = true
    }

    companion object {

        /**
         * Creates the single instance once, under a lock, the first time get() is called.
         */
        private val instance: FaultReporter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FaultReporter()
        }

        fun get(): FaultReporter {
            return instance
        }
    }

    /**
     * Every report type goes through here. The base URL is read on the pool thread at send time,
     * and the type is sent as its raw string, such as "aliApiHttp". Null path, user, request,
     * response or other values become empty strings, so every key is always present in the post.
     */
    private fun commitFault(fDto: FaultDto) {
        if (isInterrupt) {
            return
        }
        TP.get().pool().execute {
            val faultReportRegionBaseURL = JHApi.get().faultReportRegionBaseURL
            HttpRequest.get().sentGoLangFaultPost(
                faultReportRegionBaseURL,
                mapOf(
                    "time" to fDto.time,
                    "type" to fDto.type.rawData(),
                    "path" to (fDto.path ?: ""),
                    "user" to (fDto.user ?: ""),
                    "phone" to (fDto.phone ?: ""),
                    "request" to (fDto.request ?: ""),
                    "response" to (fDto.response ?: ""),
                    "other" to (fDto.other ?: "")
                )
            )
        }
    }

    /**
     * Describes the device from android.os.Build, plus the app version string, and is attached to
     * every report.
     */
    private fun genPhoneParams(): Map<String, Any> {
        return mapOf(
            "device" to Build.DEVICE,
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "sdk" to Build.VERSION.SDK_INT,
            "androidVersion" to Build.VERSION.RELEASE,
            "userAppVersion" to appVersionStr

        )
    }

    /**
     * Returns null when there is no user or no userInfo, and commitFault then sends the user field
     * as an empty string. Missing individual fields become empty strings.
     */
    private fun genUserParams(): Map<String, Any>? {
        val user = GlobalData.get().user ?: return null

        val userInfo = GlobalData.get().user?.userInfo
        if (userInfo == null) return null

        return mapOf(
            "username" to (userInfo?.userName ?: ""),
            "nickname" to (userInfo?.nickName ?: ""),
            "phone" to (userInfo?.phone ?: ""),
            "email" to (userInfo?.email ?: ""),
            "areaCode" to (userInfo?.areaCode ?: ""),
            "abbr" to (userInfo?.abbr ?: ""),
            "aliId" to (userInfo?.aliUserId ?: ""),
            "userAppVersion" to appVersionStr

        )
    }

    /* ---------------------------------阿里 API 故障上报-------------------------------*/

    // 上传 Ali 请求 API 的参数
    private fun genIotRequestParams(r: IoTRequest): Map<String, Any> {
        // Nests the request's id, host, API version, auth type, method, path and scheme under
        // "headers" and passes params through unchanged.
        return mapOf(
            "headers" to mapOf(
                "requestId" to r.id,
                "host" to r.host,
                "apiVersion" to r.getAPIVersion(),
                "authType" to r.authType,
                "method" to r.method.name,
                "path" to r.path,
                "scheme" to r.scheme
            ),
            "params" to r.params

        )
    }

    // 上传 Ali 请求 API 的响应内容
    private fun genIotRespondParams(r: IoTResponse): Map<String, Any>? {
        // A response without raw bytes yields null, so the response field is sent empty. Otherwise
        // the bytes are decoded as UTF-8 text.
        if (r.rawData == null) {
            return null
        }
        var rawDataStr = String(r.rawData!!, Charset.forName("UTF-8"))
        return mapOf(
            "code" to r.code,
            "message" to r.message,
            "localizedMsg" to r.localizedMsg,
            "rawData" to rawDataStr
        )
    }

    // 上报 Ali 请求 API 错误 ==> 此错误指的是 网络层 错误
    fun commitAliRequestFault(r: IoTRequest) {
        // Deduplicates by the IoT request id. Only the request is sent, because a network-layer
        // failure has no response.
        if (isRequestRepeated(r.id)) {
            return
        }

        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.AliApiHttp,
                r.path,
                genPhoneParams(),
                genUserParams(),
                genIotRequestParams(r),
                null,
                ""
            )
        )
    }

    // 上报 Ali 请求 API 错误 ==> 此错误指的是 业务层 错误
    fun commitAliRespondFault(r: IoTRequest, resp: IoTResponse) {
        // Business-layer failure: the same id check applies, and the IoT response is included
        // alongside the request.
        if (isRequestRepeated(r.id)) {
            return
        }

        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.AliApiBus,
                r.path,
                genPhoneParams(),
                genUserParams(),
                genIotRequestParams(r),
                genIotRespondParams(resp),
                ""
            )
        )
    }

    // 获取 okhttp 请求体中的 json body
    private fun bodyToString(request: Request): String {
        // Writes the body of a rebuilt copy of the request into an okio Buffer and reads it back
        // as UTF-8. A request without a body yields an empty string, and an IOException also
        // yields an empty string.
        return try {
            val copy = request.newBuilder().build()
            val buffer = okio.Buffer()
            copy.body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            ""
        }
    }

    private fun genOKHttpRequestParams(r: Request): Map<String, Any> {
        val headers = mutableMapOf<String, String>()
        // Keeps one value per header name, so a header that repeats appears once.
        r.headers.names().iterator().let {
            while (it.hasNext()) {
                val next = it.next()
                headers[next] = r.headers[next] ?: ""
            }
        }
        // Uses the same "request-id" header that the self-API commit methods use for
        // deduplication.
        val requestId = r.header("request-id") ?: ""
        val method = r.method
        val params = mutableMapOf<String, String>()
        // Only "get" and "GET" collect query parameters, keeping one value per name. Every other
        // method reports the body instead.
        when (method) {
            "get", "GET" -> {
                r.url.queryParameterNames.iterator().let {
                    while (it.hasNext()) {
                        val next = it.next()
                        params[next] = r.url.queryParameter(next) ?: ""
                    }
                }
            }
            else -> {
                var body = bodyToString(r)
                if (!TextUtils.isEmpty(body)) {
                    // Unescapes quotes, so {\"a\":1} becomes {"a":1}.
                    body = body.replace("\\\"", "\"")
                }
                params["body"] = body ?: ""
            }
        }
        return mapOf("requestId" to requestId, "headers" to headers, "params" to params)
    }

    /**
     * Null message and body become empty strings; the HTTP code is sent as given.
     */
    private fun genOKHttpRespondParams(code: Int, respondStr: String?, message: String?): Map<String, Any> {

        return mapOf(
            "code" to code,
            "message" to (message ?: ""),
            "body" to (respondStr ?: "")
        )
    }

    /**
     * Used when a self-API call times out. There is no real response, so a fixed ErrorMsg map
     * stands in as the response.
     */
    fun commitSelfApiTimeoutFault(url: String, request: Request) {
        if (isRequestRepeated(request.header("request-id"))) return
        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.SelfApiHttp,
                url,
                genPhoneParams(),
                genUserParams(),
                genOKHttpRequestParams(request),
                mapOf("ErrorMsg" to "Connect Timeout"),
                ""
            )
        )
    }

    /**
     * Used when the backend answers with an error. The status code, raw body and message form the
     * response map.
     */
    fun commitSelfApiServerFault(
        url: String,
        request: Request, code: Int, respondStr: String?, message: String?
    ) {
        if (isRequestRepeated(request.header("request-id"))) {
            return
        }
        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.SelfApiHttp,
                url,
                genPhoneParams(),
                genUserParams(),
                genOKHttpRequestParams(request),
                genOKHttpRespondParams(code, respondStr, message),
                ""
            )
        )
    }

    /* ---------------------------------阿里 配网故障上报-------------------------------*/

    // 配网日志按行拆分后上报, 同时写入本地日志
    fun commitPairingFault(errorLog: String) {
        // Splits the log on newline characters, so "a\nb" becomes ["a", "b"], and sends the list
        // as the other field. The full, unsplit log is also written to XLogger under "AliPairing".
        // This path does no deduplication.
        val logList = errorLog.split(Regex("\\n"))
        XLogger.get().write("AliPairing", errorLog)
        if (logList.isNotEmpty()) {
            commitFault(
                FaultDto(
                    (TimeManager.get().serverTime / 1000).toInt(),
                    FaultType.AliPairing,
                    "",
                    genPhoneParams(),
                    genUserParams(),
                    null,
                    null,
                    logList
                )
            )
        }
    }


    /* ---------------------------------------- OSS 上传故障上报------------------------------------------------------------*/

    private fun genListObjectRequestParam(r: ListObjectsRequest): Map<String, Any> {

        // Optional list settings that are null are sent as empty strings.
        return mapOf(
            "bucketName" to r.bucketName,
            "prefix" to r.prefix,
            "delimiter" to (r.delimiter ?: ""),
            "maxKeys" to (r.maxKeys ?: ""),
            "marker" to (r.marker ?: ""),
            "encodingType" to (r.encodingType ?: "")
        )
    }

    private fun genPutObjectRequestParam(r: PutObjectRequest): Map<String, Any> {

        // A null upload path or URI becomes an empty string; the callback maps are passed through.
        return mapOf(
            "bucketName" to r.bucketName,
            "objectKey" to r.objectKey,
            "uploadFilePath" to (r.uploadFilePath ?: ""),
            "uploadUri" to (r.uploadUri?.toString() ?: ""),
            "callbackParam" to r.callbackParam,
            "callbackVars" to r.callbackVars
        )
    }

    private fun genGetObjectRequestParam(r: GetObjectRequest): Map<String, Any> {

        return mapOf(
            "bucketName" to r.bucketName,
            "objectKey" to r.objectKey,
            "requestHeaders" to r.requestHeaders
        )
    }

    private fun genCopyObjectRequestParam(r: CopyObjectRequest): Map<String, Any> {

        return mapOf(
            "sourceBucketName" to r.sourceBucketName,
            "sourceKey" to r.sourceKey,
            "destinationBucketName" to r.destinationBucketName,
            "destinationKey" to r.destinationKey,
            "serverSideEncryption" to r.serverSideEncryption
        )
    }

    private fun genDeleteObjectRequestParam(r: DeleteObjectRequest): Map<String, Any> {

        return mapOf(
            "bucketName" to r.bucketName,
            "objectKey" to r.objectKey
        )
    }

    private fun genServiceExceptionParam(serverErr: ServiceException): Map<String, Any> {

        // Copies the status code, error code, request id, host id, part information and messages
        // from an OSS service error.
        return mapOf(
            "httpStatusCode" to serverErr.statusCode,
            "errorCode" to serverErr.errorCode,
            "requestId" to serverErr.requestId,
            "hostId" to serverErr.hostId,
            "partNumber" to serverErr.partNumber,
            "partEtag" to serverErr.partEtag,
            "message" to (serverErr.message ?: ""),
            "rawMessage" to serverErr.rawMessage
        )
    }

    private fun genClientExceptionParam(serverErr: ClientException): Map<String, Any> {

        // Client-side OSS errors carry only their localized message, or an empty string when it is
        // null.
        return mapOf(
            "reason" to (serverErr.localizedMessage ?: "")
        )
    }

    /**
     * Reports nothing without a client exception and does not deduplicate. The path joins bucket
     * and prefix with no separator, so "bucket" and "img/" become "bucketimg/".
     */
    fun commitOSSListObjectsRequestFault(r: ListObjectsRequest, client: ClientException?) {
        if (client == null) {
            return
        }
        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.OssApi,
                r.bucketName + r.prefix,
                genPhoneParams(),
                genUserParams(),
                genListObjectRequestParam(r),
                genClientExceptionParam(client),
                ""
            )
        )
    }

    /**
     * Like the list report, but the path joins the bucket name and object key.
     */
    fun commitOSSPutObjectsRequestFault(r: PutObjectRequest, client: ClientException?) {
        if (client == null) {
            return
        }
        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.OssApi,
                r.bucketName + r.objectKey,
                genPhoneParams(),
                genUserParams(),
                genPutObjectRequestParam(r),
                genClientExceptionParam(client),
                ""
            )
        )
    }

    /**
     * Same pattern for downloads: a report is sent only when a client exception is present, and
     * the path is bucket plus key.
     */
    fun commitOSSGetObjectsRequestFault(r: GetObjectRequest, c: ClientException?) {
        if (c == null) {
            return
        }
        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.OssApi,
                r.bucketName + r.objectKey,
                genPhoneParams(),
                genUserParams(),
                genGetObjectRequestParam(r),
                genClientExceptionParam(c),
                ""
            )
        )
    }

    /**
     * Deduplicates by the OSS service request id and uses the source bucket plus source key as the
     * path.
     */
    fun commitOSSCopyObjectsRequestFault(r: CopyObjectRequest, serverErr: ServiceException) {
        if (isRequestRepeated(serverErr.requestId)) return
        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.OssApi,
                r.sourceBucketName + r.sourceKey,
                genPhoneParams(),
                genUserParams(),
                genCopyObjectRequestParam(r),
                genServiceExceptionParam(serverErr),
                ""
            )
        )
    }

    /**
     * Deduplicates by the OSS service request id; the path is bucket plus object key.
     */
    fun commitOSSDeleteObjectsRequestFault(r: DeleteObjectRequest, serverErr: ServiceException) {
        if (isRequestRepeated(serverErr.requestId)) return
        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.OssApi,
                r.bucketName + r.objectKey,
                genPhoneParams(),
                genUserParams(),
                genDeleteObjectRequestParam(r),
                genServiceExceptionParam(serverErr),
                ""
            )
        )
    }

    /**
     * Reports caller-supplied parameters as the request, with no response and no deduplication.
     */
    fun commitNormalFault(path: String, params: Map<String, Any>) {
        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.Normal,
                path,
                genPhoneParams(),
                genUserParams(),
                params,
                null,
                ""
            )
        )
    }

    /**
     * Like commitNormalFault, but also sends a caller-supplied response map.
     */
    fun commitNormalFaultRespond(path: String, request: Map<String, Any>, respond: Map<String, Any>) {
        commitFault(
            FaultDto(
                (TimeManager.get().serverTime / 1000).toInt(),
                FaultType.Normal,
                path,
                genPhoneParams(),
                genUserParams(),
                request,
                respond,
                ""
            )
        )
    }

}
