/*
 * Posts params as given to /thing/properties/set, version 1.0.5; continueSweep supplies iotId and
 * items.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult

suspend fun postPropertiesSet(params: Map<String, Any>): AliResult {
    return AliHttps.post(params, "/thing/properties/set", "1.0.5")
}
