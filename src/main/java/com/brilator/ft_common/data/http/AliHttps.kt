/*
 * Sends authenticated HTTPS requests through the Aliyun IoT API client and reports each outcome as
 * an AliResult, either by resuming a coroutine (post) or through a callback (postNative). Both
 * paths first check connectivity. They then need the client instance to exist and be initialized,
 * and build an iotAuth request from the given path, version and params. Transport errors, null
 * responses and server codes are mapped to result codes. A successful property set or service
 * invoke triggers a property re-read while the push channel is down, and a 401 is announced on the
 * TOKEN_REFRESH_FAILED bus.
 */
package com.brilator.ft_common.data.http

import android.text.TextUtils
import cody.bus.ElegantBus
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.brilator.ft_common.app.SDKInit
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.mqtt.ChannelManager
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AliHttps {
    /**
     * Builds a curl-like text block: path, version, each param as its own -P line, then the
     * response fields or exception messages when present. It writes the block under the ALI_HTTP
     * tag, joining entries with newline-tab so every entry after the first is indented.
     */
    private fun writeXLog(
        path: String,
        apiVersion: String,
        params: Map<String, Any?>,
        respond: IoTResponse?,
        e: Exception?
    ) {
        val logString = mutableListOf<String>()
        logString.add("\nALI Request Start ===============================================")
        logString.add("-U $path")
        logString.add("-V $apiVersion")
        logString.add("-X Post")
        params.forEach {
            logString.add("-P \"${it.key}: ${it.value}\"")
        }
        if (respond != null) {
            logString.add("Respond:{\n\t")
            val code = respond.code
            val data = respond.data.toString()
            val localizedMsg = respond.localizedMsg ?: ""
            val requestId = respond.id
            logString.add("\tCode:$code")
            logString.add("\tRequestId:$requestId")
            logString.add("\tData:$data")
            logString.add("\tLocalizedMsg:$localizedMsg")
            logString.add("}")
        }
        if (e != null) {
            logString.add("Request Error:{\n\t")
            logString.add("\tmessage:${e.message ?: ""}")
            logString.add("\tlocalizedMessage:${e.localizedMessage ?: ""}")
            logString.add("}")
        }
        logString.add("ALI Request End ===============================================\n\n")
        XLogger.get().write(
            "ALI_HTTP",
            logString.joinToString("\n\t")
        )
    }

    fun refreshToken() {
    }

    /**
     * Reports the app state for a device by setting its AppState property; a null or empty iotId
     * sends nothing, and the code in the callback result is read but not used.
     */
    fun setAppState(isActive: Int, iotId: String?) {
        if (TextUtils.isEmpty(iotId))
            return
        // For example isActive 1 and iotId "abc" give params {iotId=abc, items={AppState=1}}.
        val mParam = mapOf("iotId" to iotId, "items" to mapOf("AppState" to isActive))
        postNative(mParam, "/thing/properties/set", "1.0.5") {
            it.code
        }
    }

    /**
     * Suspends until one result arrives. The code is -200 when offline or when the client is
     * missing or not initialized, and -1 for a transport failure, a null response or a caught
     * builder or runtime exception. Otherwise it is the server code with its localized message,
     * and only code 200 carries data.
     */
    suspend fun post(params: Map<String, Any?>, path: String, apiVersion: String): AliResult = suspendCoroutine {
        if (!checkNetwork()) it.resume(AliResult(-200, Res.string(R.string.no_network), null))
        else {
            try {
                val request = IoTRequestBuilder()
                        .setScheme(Scheme.HTTPS)
                        .setPath(path)
                        .setApiVersion(apiVersion)
                        .setAuthType("iotAuth")
                        .setParams(params)
                        .build()
                // An absent or non-String iotId becomes null, which later skips the property
                // re-read.
                val iotId = params["iotId"] as? String
                val isSetDeviceProperty = (path == "/thing/properties/set")
                val isInvokeService = (path == "/thing/service/invoke")
                IoTAPIClientImpl.getInstance()?.run {
                    if (hasInited()) {
                        send(request, object : IoTCallback {
                            override fun onFailure(request: IoTRequest, e: Exception) {
                                it.resume(AliResult(-1, e.message ?: "", null))
                            }

                            override fun onResponse(request: IoTRequest, response: IoTResponse?) {
                                response ?: run {
                                    it.resume(AliResult(-1, Res.string(R.string.respond_data_is_null), null))
                                    return
                                }
                                // The caller is resumed first, so the property re-read runs after
                                // the result is delivered. iotId!! cannot throw here because
                                // TextUtils.isEmpty returns true for null.
                                if (response.code == 200) {
                                    it.resume(AliResult(200, response.data.toString(), response.data))
                                    /**
                                     * Refresh the device properties when the push channel is not connected.
                                     */
                                    if (!ChannelManager.getInstance().isChannelConnected
                                            && !TextUtils.isEmpty(iotId)
                                            && (isSetDeviceProperty || isInvokeService)
                                    ) {
                                        DeviceCtrl.get().getPropertyByIotId(iotId!!)
                                    }
                                } else {
                                    // Respond the response data instead of the error that 'onFailure' callback responds.
                                    if (response.code == 401) {
                                        // A 401 posts an empty string on the TOKEN_REFRESH_FAILED
                                        // bus for its listeners, then returns the code and
                                        // localized message like any other non-200 code.
                                        ElegantBus.getDefault("TOKEN_REFRESH_FAILED").post("")
                                        it.resume(AliResult(response.code, response.localizedMsg ?: "", null))
                                    } else {
                                        it.resume(AliResult(response.code, response.localizedMsg ?: "", null))
                                    }
                                }
                            }
                        })
                    } else {
                        // Initialization is only started here, and the caller gets -200 at once
                        // instead of waiting, so the request has to be sent again later.
                        SDKInit.get().initSDK()
                        it.resume(AliResult(-200, Res.string(R.string.jh_code_negative_1), null))
                    }
                } ?: run {
                    // A null client instance yields -200 without starting initialization in this
                    // path.
                    it.resume(AliResult(-200, Res.string(R.string.jh_code_negative_1), null))
                }
            } catch (e: IllegalArgumentException) {
                it.resume(AliResult(-1, Res.string(R.string.jh_code_negative_1), null))
            } catch (e: RuntimeException) {
                it.resume(AliResult(-1, Res.string(R.string.jh_code_negative_1), null))
            }
        }
    }

    /**
     * Callback form of post with the same result codes. cb is called directly for the offline,
     * not-ready and exception cases, and from IoTCallback otherwise.
     */
    fun postNative(params: Map<String, Any?>, path: String, apiVersion: String, cb: (AliResult) -> Unit) {
        if (!checkNetwork()) cb(AliResult(-200, Res.string(R.string.no_network), null))
        else {
            try {
                val request = IoTRequestBuilder()
                        .setScheme(Scheme.HTTPS)
                        .setPath(path)
                        .setApiVersion(apiVersion)
                        .setAuthType("iotAuth")
                        .setParams(params)
                        .build()
                val iotId = params["iotId"] as? String
                val isSetDeviceProperty = (path == "/thing/properties/set")
                val isInvokeService = (path == "/thing/service/invoke")
                IoTAPIClientImpl.getInstance()?.apply {
                    if (hasInited()) {
                        send(request, object : IoTCallback {
                            override fun onFailure(request: IoTRequest, e: Exception) {
                                cb(AliResult(-1, e.message ?: "", null))
                            }

                            override fun onResponse(request: IoTRequest, response: IoTResponse?) {
                                response ?: run {
                                    cb(AliResult(-1, Res.string(R.string.respond_data_is_null), null))
                                    return
                                }
                                // Unlike post, the property re-read is started before cb receives
                                // the 200 result.
                                if (response.code == 200) {
                                    /**
                                     * Refresh the device properties when the push channel is not connected.
                                     */
                                    if (!ChannelManager.getInstance().isChannelConnected
                                            && !TextUtils.isEmpty(iotId)
                                            && (isSetDeviceProperty || isInvokeService)
                                    ) {
                                        DeviceCtrl.get().getPropertyByIotId(iotId!!)
                                    }
                                    cb(AliResult(200, response.data.toString(), response.data))
                                } else {
                                    // Respond the response data instead of the error that 'onFailure' callback responds.
                                    if (response.code == 401) {
                                        ElegantBus.getDefault("TOKEN_REFRESH_FAILED").post("")
                                        // Non-200 messages here come from response.message, while
                                        // post uses localizedMsg.
                                        cb(AliResult(response.code, response.message ?: "", null))
                                    } else {
                                        cb(AliResult(response.code, response.message ?: "", null))
                                    }
                                }
                            }
                        })
                    } else {
                        SDKInit.get().initSDK()
                        cb(AliResult(-200, Res.string(R.string.jh_code_negative_1), null))
                    }
                } ?: run {
                    // A missing client instance also starts SDK initialization before reporting
                    // -200.
                    SDKInit.get().initSDK()
                    cb(AliResult(-200, Res.string(R.string.jh_code_negative_1), null))
                }
            } catch (e: IllegalArgumentException) {
                cb(AliResult(-1, Res.string(R.string.jh_code_negative_1), null))
            } catch (e: RuntimeException) {
                cb(AliResult(-1, Res.string(R.string.jh_code_negative_1), null))
            } catch (e: Exception) {
                cb(AliResult(-1, Res.string(R.string.jh_code_negative_1), null))
            }
        }
    }


}
