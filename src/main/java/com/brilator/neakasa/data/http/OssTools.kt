/*
 * Builds the URLs and parameter maps for avatar upload and STS credential requests. It takes the
 * user id from AppConst and endpoints from JHApi, and encrypts query strings through
 * JHTools.genParams.
 */
package com.brilator.neakasa.data.http

import com.brilator.neakasa.data.model.oss.AppConst
import com.brilator.neakasa.data.model.oss.TimestampTool
import com.brilator.neakasa.util.crypto.MD5

object OssTools {

    fun createUploadAvatarURL() : String {
        val params = mapOf("userId" to AppConst.get().getUserId())
        return JHApi.get().uploadAvatarFileUrl() + JHTools.genParams(params)
    }

    /**
     * Returned as a plain map, without the data/token encryption the URL builders apply.
     */
    fun createAliIdentityParams(aliIdentityIds: String) : Map<String, String>{
        return mapOf("userId" to AppConst.get().getUserId(), "aliIdentityIds" to aliIdentityIds, "productId" to JHApi.get().productId)
    }

    /**
     * STSURL
     */
    fun createUserAuthURL(): String {
        val params = mapOf("userId" to AppConst.get().getUserId())
        return JHApi.get().userSTS + JHTools.genParams(params)
    }

    /**
     * 生成设备STSURL
     */
    fun createDeviceAuthURL(
        deviceName: String,
        deviceSecret: String,
    ): String? {
        // Stores the device name and secret in AppConst as a side effect, so later reads of
        // AppConst see this device.
        AppConst.get().setDeviceName(deviceName)
        AppConst.get().setDeviceSecret(deviceSecret)
        val nowSec = (TimestampTool.getCurrentTime() / 1000).toString()
        val params = mapOf(
            "userId" to AppConst.get().getUserId(),
            "deviceName" to deviceName,
            "verificationToken" to MD5.md5(deviceSecret + nowSec) + nowSec
        )
        return JHApi.get().deviceSTS + JHTools.genParams(params)
    }
}
