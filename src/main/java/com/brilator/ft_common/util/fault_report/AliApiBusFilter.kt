/*
 * Singleton that formats one request, with its optional response and exception, into a text block
 * and writes it to XLogger under the "ALI_HTTP" tag. It also exposes two lists of request paths,
 * and every entry of noWriteLog also appears in noReportEvent. writeXLog reads neither list, so it
 * logs whatever request it receives.
 */
package com.brilator.ft_common.util.fault_report

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.brilator.ft_common.util.XLogger

class AliApiBusFilter private constructor() {

    companion object {
        /**
         * Synchronized lazy initialisation means concurrent first calls to get() still build
         * exactly one instance.
         */
        private val instance: AliApiBusFilter by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AliApiBusFilter()
        }

        fun get() = instance

        val noReportEvent = listOf(
            "/living/awss/token/bind/get",
            "/uc/bindPushChannel",
            "/uc/unbindPushChannel",
            "/uc/listBindingByAccount",
            "/living/awss/bt/mesh/provisioner/config/get",
            "/living/device/localcontrol/accessinfo/get",
            "/account/checkOrRefreshSession",
            "/thing/ota/info/queryByUser",
            "/thing/properties/set",
            "/thing/properties/get",
            "/thing/extended/property/get",
            "/thing/extended/property/set",
            "/thing/tsl/get",
            "/awss/token/check",
            "/thing/status/get",
            "/living/device/net/type/get",
            "/app/aepauth/handle",
            "/alcs/device/accessInfo/get",
            "/thing/info/get",
        )

        val noWriteLog = listOf(
            "/living/awss/token/bind/get",
            "/uc/bindPushChannel",
            "/uc/unbindPushChannel",
            "/living/awss/bt/mesh/provisioner/config/get",
            "/living/device/localcontrol/accessinfo/get",
            "/account/checkOrRefreshSession",
            "/thing/ota/info/queryByUser",
            "/thing/properties/get",
            "/thing/tsl/get",
            "/thing/status/get",
            "/app/aepauth/handle",
            "/alcs/device/accessInfo/get",
            "/thing/info/get",
        )
    }

    /**
     * Either respond or e may be null, and each block is appended only when its value is non-null,
     * so a call with both null logs just the request lines.
     */
    fun writeXLog(
        request: IoTRequest,
        respond: IoTResponse?,
        e: Exception?,
    ) {
        val contentList = mutableListOf<String>()

        contentList.add("\nALI Request Start ===============================================")

        val path = request.path
        val version = request.apiVersion
        val requestId = request.id

        contentList.add("-U $path")
        contentList.add("-V $version")
        contentList.add("-R $requestId")
        // The method line is a fixed string and does not read anything from the request.
        contentList.add("-X Post")

        // Adds one -P line per request parameter, in the map's iteration order.
        for ((k, v) in request.params) {
            contentList.add("-P \"$k: $v\"")
        }

        if (respond != null) {
            contentList.add("Respond:{")

            val code: Int = respond.code
            val id = respond.id
            // A null localized message is logged as an empty value instead of the text "null".
            val localizedMsg = respond.localizedMsg ?: ""
            val data = respond.data.toString()

            contentList.add("\tCode:$code")
            contentList.add("\tRequestId:$id")
            contentList.add("\tData:$data")
            contentList.add("\tLocalizedMsg:$localizedMsg")
            contentList.add("}")
        }

        if (e != null) {
            contentList.add("Request Error:{")

            val errorMsg = e.localizedMessage ?: ""
            contentList.add("\tmessage:${e.message ?: ""}")
            contentList.add("\tlocalizedMessage:$errorMsg")

            contentList.add("}")
        }

        contentList.add("ALI Request End ===============================================\n\n")

        // Every entry after the first gets a leading tab, so ["-U a", "-V b"] becomes "-U a\n\t-V
        // b", and the response's tabbed lines end up with two tabs.
        val content = contentList.joinToString(separator = "\n\t")

        XLogger.get().write("ALI_HTTP", content)
    }
}
