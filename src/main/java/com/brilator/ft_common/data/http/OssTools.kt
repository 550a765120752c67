package com.brilator.ft_common.data.http

import com.brilator.ft_common.data.model.oss.TimestampTool
import com.brilator.ft_common.data.user.AppConst
import com.brilator.lib_crypto.MD5

object OssTools {

    /**
     * 上传头像地址
     */
    fun createUploadAvatarURL(): String {
        val map = mapOf("userId" to AppConst.get().userId)
        return JHApi.get().uploadAvatarFileUrl() + JHTools.genParams(map)
    }

    /**
     * 创建阿里身份参数
     */
    fun createAliIdentityParams(aliIdentityIds: String): Map<String, String> {
        return mapOf(
            "userId" to AppConst.get().userId,
            "aliIdentityIds" to aliIdentityIds,
            "productId" to JHApi.get().getProductId()

        )
    }

    /**
     * 创建用户认证接口地址
     */
    fun createUserAuthURL(): String {
        val map = mapOf("userId" to AppConst.get().userId)
        return JHApi.get().getUserSTS() + JHTools.genParams(map)
    }


    /**
     * 创建设备认证接口地址
     */
    fun createDeviceAuthURL(deviceName: String, deviceSecret: String): String {
        AppConst.get().setDeviceName(deviceName)
        AppConst.get().setDeviceSecret(deviceSecret)

        val map = mapOf(
            "userId" to AppConst.get().userId,
            "deviceName" to deviceName,
            "verificationToken" to (MD5.md5(deviceSecret + TimestampTool.getCurrentTime() / 1000) + TimestampTool.getCurrentTime() / 1000)
            )
        return JHApi.get().getDeviceSTS() + JHTools.genParams(map)
    }

}
