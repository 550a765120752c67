/*
 * Wraps the Ali IoT API client's callback-based send in a suspending call that finishes with an
 * AliResult instead of throwing for expected failures. post first checks the network and the IoT
 * token, then builds an HTTPS request with iotAuth and resumes the coroutine from the client's
 * callback. Result codes are 200 with the response data, -200 for no network, -201 for no token,
 * -1 for transport errors, a null response or bad parameters, and the server's own code otherwise.
 */
package com.brilator.neakasa.data.http

import android.content.Intent

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.brilator.neakasa.R
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res

import kotlinx.coroutines.suspendCancellableCoroutine

object AliHttps {

    var release = false

    /**
     * Ali请求数据
     * @param params Map<String, Any>
     * @param path String
     * @param apiVersion String
     */
    suspend fun post(
        params: Map<String, Any>,
        path: String,
        apiVersion: String
    ): AliResult = suspendCancellableCoroutine { itc ->
        if (!checkNetwork()) {
            // The second argument to resume is the cancellation handler; null means nothing is
            // cleaned up if the coroutine was cancelled meanwhile.
            itc.resume(AliResult(-200, Res.string(R.string.no_network), null), null)
            return@suspendCancellableCoroutine
        }
        // A null token covers both an uninitialised SDK and a missing credential manager, as
        // checkIotToken shows.
        if (checkIotToken() == null) {
            // 获取Token失败
            CrashWriter.get().writeErrorToXLog("GetIotTokenFail", "AliPath:${path},apiVersion:$apiVersion, params:${GsonUtils.objToJson(params)}")
            // The TOKEN_REFRESH_FAILED broadcast is sent both here and on an HTTP 401, so any
            // receiver sees both cases alike.
            MainApplication.getInstance().sendBroadcast(Intent("TOKEN_REFRESH_FAILED"))
            itc.resume(AliResult(-201, Res.string(R.string.get_iot_token_failed), null), null)
            return@suspendCancellableCoroutine
        }
        // Only IllegalArgumentException is caught, from building or sending; any other exception
        // propagates out to the caller of post.
        try {
            val request = IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath(path)
                .setApiVersion(apiVersion)
                .setAuthType("iotAuth")
                .setParams(params)
                .build()
            val start: Long = java.lang.Long.parseLong((System.currentTimeMillis()).toString())
            val client = IoTAPIClientFactory().client
            client.send(request, object : IoTCallback {
                override fun onFailure(request: IoTRequest, e: Exception) {
                    CrashWriter.get().writeExceptionToXLog("AliRequestFail", "AliPath:$path", e)
                    itc.resume(AliResult(-1, e.message ?: "", null), null)
                }

                override fun onResponse(request: IoTRequest, response: IoTResponse?) {
                    if (response == null) {
                        CrashWriter.get().writeErrorToXLog("AliRequestFail", "AliPath:$path, 返回的 response 为空")
                        itc.resume(AliResult(-1, Res.string(R.string.respond_data_is_null), null), null)
                        return
                    }
                    if (response.code == 200) {
                        // For a 200, msg is just data's string form, for example a JSON object's
                        // text, while data keeps the original object.
                        itc.resume(AliResult(200, response.data.toString(), response.data), null)
                        return
                    }
                    if (response.code == 401) { //返回401时，通知token刷新失败
                        MainApplication.getInstance().sendBroadcast(Intent("TOKEN_REFRESH_FAILED"))
                        itc.resume(AliResult(response.code, response.message ?: "", null), null)
                        return
                    }
                    // Any other code, such as 460, is logged and passed through with the server
                    // message, so callers can branch on it or hand it to
                    // AliError.interceptAliError.
                    CrashWriter.get().writeErrorToXLog("AliRequestFail", "AliPath:$path,respondInfo:${response.message}")
                    itc.resume(AliResult(response.code, response.message ?: "", null), null)
                }
            })
        } catch (e: IllegalArgumentException) {
            CrashWriter.get().writeExceptionToXLog("AliRequestFail", "AliPath:$path", e)
            itc.resume(AliResult(-1, "Wrong params format", null), null)
        }
    }
}
