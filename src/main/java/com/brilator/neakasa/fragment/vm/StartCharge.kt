/*
 * Posts WorkMode 13 to /thing/properties/set with version 1.0.5, using an empty iotId when d is
 * null, and hands the reply's code and msg to cb.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.model.IotDeviceDTO

suspend fun startCharge(cb: (code: Int, msg: String?) -> Unit, d: IotDeviceDTO? = null) {
    val it: AliResult = AliHttps.post(mapOf(
            "iotId" to (d?.iotId?:""),
            "items" to mapOf(
                "WorkMode" to 13
            )
        ) , "/thing/properties/set", "1.0.5")
    cb(it.code, it.msg)
}
