/*
 * Switches the device's autoForceInit property on or off through a property-set request and
 * reports the response code and message to cb.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setAutoForceInit( isChecked:Boolean, cb:(Int,String)->Unit ) {
    val ret =  withContext(Dispatchers.IO) {
            val iotId = curDevice()?.iotId ?:""
            // The flag is sent as an integer; for example, isChecked true gives autoForceInit = 1.
            val params = mapOf(
                "iotId" to iotId, "items" to mapOf("autoForceInit" to if(isChecked) 1 else 0)
            )
            AliHttps.post(params = params, path="/thing/properties/set", apiVersion="1.0.5")
        }
    // cb runs after withContext returns, on the caller's context rather than IO.
    cb(ret.code,ret.msg)
    }
