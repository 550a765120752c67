/*
 * Switches the device's autoLevel property on or off through a property-set request and reports
 * the response code and message to cb.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setAutoLevel( isChecked:Boolean, cb:(Int,String)->Unit ) {
    val ret =  withContext(Dispatchers.IO) {
            val iotId = curDevice()?.iotId ?:""
            // The boolean is mapped to 1 or 0; for example, isChecked false sends autoLevel = 0.
            val params = mapOf(
                "iotId" to iotId,
                "items" to mapOf("autoLevel" to if(isChecked) 1 else 0)
            )
            AliHttps.post(params = params, path = "/thing/properties/set", apiVersion =  "1.0.5")
        }
    // cb runs once the IO block finishes, on the caller's context.
    cb(ret.code,ret.msg)
    }
