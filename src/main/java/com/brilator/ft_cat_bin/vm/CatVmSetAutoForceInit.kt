/*
 * Turns the autoForceInit device property on or off, then reports the response code and message
 * through the callback.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.http.AliHttps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setAutoForceInit(cb :(Int,String)->Unit,iotId:String,isChecked:Boolean){
    val result = withContext(Dispatchers.IO) {
        // The property is sent as an integer: 1 when checked and 0 when unchecked.
        val map= mapOf("iotId" to iotId,
            "items" to mapOf(
                "autoForceInit" to if(isChecked){1}else{0}
            )
        )
        AliHttps.post(map, "/thing/properties/set", "1.0.5")
    }
    cb(result.code,result.msg)
}
