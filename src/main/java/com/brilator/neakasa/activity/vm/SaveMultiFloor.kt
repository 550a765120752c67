/*
 * Asks the device to save the local map with the given id through the MapOperate service. On code
 * 200 it stores false in MMKV under the iotId as the key.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.util.GsonUtils
import com.tencent.mmkv.MMKV

suspend fun saveMultiFloor(nowMapId: Int, iotId: String) {

    val outParam = HashMap<String, Any>()
    outParam["type"] = "local"
    outParam["mapId"] = nowMapId

    val operator = HashMap<String, Any>()
    operator["operate"] = "save"
    // extra goes out as a JSON string, such as {"type":"local","mapId":3}, not as a nested map.
    operator["extra"] = GsonUtils.objToJson(outParam)

    val outParam2 = HashMap<String, Any>()
    outParam2["iotId"] = iotId
    outParam2["identifier"] = "MapOperate"
    outParam2["args"] = operator
    val result = AliHttps.post(
        outParam2,
        path = "/thing/service/invoke",
        version = "1.0.5"
    )
    if (result.code == 200) {
        // 成功了标示已经正常了
        MMKV.defaultMMKV().encode(iotId, false)
    }

}
