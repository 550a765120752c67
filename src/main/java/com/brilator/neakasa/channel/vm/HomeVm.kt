/*
 * Requests the account's bound devices on an IO coroutine and sends the response's code and msg
 * back to Flutter as a JSON string.
 */
package com.brilator.neakasa.channel.vm

import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.util.GsonUtils
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HomeVm {
    fun queryBindDeviceByAccount(cb: MethodChannel.Result) {
        CoroutineScope(Dispatchers.IO).launch {
            val map: Map<String, Any> = mapOf(
                "pageNo" to 1,
                "pageSize" to 20,
                "thingType" to "DEVICE",
                "nodeType" to "DEVICE",
            )
            // Asks for the first page of 20 bindings, with thing and node types both "DEVICE".
            val aliResult = AliHttps.post(map, "/uc/listBindingByAccount", "1.0.8")
            // Flutter results must be delivered on the platform thread
            withContext(Dispatchers.Main) {
                // Only code and msg are put into the map, so the JSON string sent back holds just
                // those two fields.
                val objectMap = hashMapOf<String, Any?>("code" to aliResult.code, "msg" to aliResult.msg)
                cb.success(GsonUtils.objToJson(objectMap))
            }
        }
    }
}
