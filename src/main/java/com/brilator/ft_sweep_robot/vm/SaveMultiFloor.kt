/*
 * Asks the given device to save a local map through the "MapOperate" service and, on a 200 reply,
 * writes false under its iotId in default MMKV.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.util.GsonUtils
import com.tencent.mmkv.MMKV
import java.util.HashMap

internal suspend fun saveMultiFloorJob(
    nowMapId: Int,
    iotId: String
) {
    val hashMap = HashMap<String, Any>()
    hashMap["type"] = "local"
    hashMap["mapId"] = nowMapId

    val hashMap2 = HashMap<String, Any>()
    hashMap2["operate"] = "save"
    // The type and mapId travel as a JSON string in "extra", not as a nested object.
    val json = GsonUtils.objToJson(hashMap)
    hashMap2["extra"] = json


    val data = HashMap<String, Any>()
    data["iotId"] = iotId
    data["identifier"] = "MapOperate"
    data["args"] = hashMap2
    val result =
        AliHttps.post(data, "/thing/service/invoke", "1.0.5")
    if (result.code == 200) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(iotId, false)
    }
}
