/*
 * Serializes an area configuration to JSON and writes it as the current device's AreaInfoArray
 * property through a properties-set POST, then passes the response code and message to the
 * callback.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty
import com.brilator.neakasa.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用于将传入的区域配置信息（AreaInfoProperty 对象）写入或设置到当前设备中
 * */
suspend fun setArrayInfoArray(areaInfo: AreaInfoProperty?, cb: (Int, String) -> Unit) {

    val iotId = curDevice()?.iotId.orEmpty()
    // The property value is a one-element list holding the JSON text. A null areaInfo is replaced
    // by an empty string, so the request is still sent.
    val map = mapOf(
        "iotId" to iotId,
        "items" to mapOf(
            "AreaInfoArray" to listOf(GsonUtils.objToJson(areaInfo ?: ""))
        )
    )
    val result = withContext(Dispatchers.IO) {
        AliHttps.post(map, "/thing/properties/set", "1.0.5")
    }
    cb.invoke(result.code, result.msg)
}
