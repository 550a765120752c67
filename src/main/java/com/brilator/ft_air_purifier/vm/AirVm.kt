/*
 * Builds parameter maps for device property writes and nickname changes and sends each one through
 * AliHttps.post with an API path and version. Only the nickname call checks the response, and it
 * clears a locally cached MMKV entry when the change succeeds.
 */
package com.brilator.ft_air_purifier.vm

import androidx.lifecycle.ViewModel
import com.brilator.ft_common.data.http.AliHttps
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AirVm : ViewModel() {
    /**
     * 设置自动掩埋
     */
    suspend fun setAutoBury(isChecked: Boolean, iotId: String?) {
        // autoBury is sent as an integer: 1 when checked and 0 otherwise.
        val params = mapOf(
            "iotId" to iotId,
            "items" to mapOf("autoBury" to if (isChecked) 1 else 0)
        )
        AliHttps.post(params, "/thing/properties/set", "1.0.5")
    }

    /**
     * 关闭幼猫模式
     */
    suspend fun setYoungCatModeDisable(iotId: String?) {
        val params = mapOf(
            "iotId" to iotId,
            "items" to mapOf("youngCatMode" to 0)
        )
        AliHttps.post(params, "/thing/properties/set", "1.0.5")
    }

    /**
     * 修改设备昵称，成功后清除本地缓存的该设备昵称
     */
    suspend fun modifyIotDeviceNickname(
        deviceName: String?,
        iotId: String?,
        newName: String?
    ) {
        val result = withContext(Dispatchers.IO) {
            val params = mapOf("iotId" to iotId, "nickName" to newName)

            AliHttps.post(params, "/uc/setDeviceNickName", "1.0.6")
        }

        // Only code 200 clears the cache, and the key is deviceName rather than iotId; any other
        // code leaves the cached nickname in place.
        if (result.code == 200) {
            MMKV.defaultMMKV().removeValueForKey(deviceName)
        }
    }
}
