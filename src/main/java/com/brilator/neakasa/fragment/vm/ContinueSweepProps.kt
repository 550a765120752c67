/*
 * Posts a property map to the /thing/properties/set endpoint using API version 1.0.5.
 */
package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult

internal suspend fun continueSweepProps(params: Map<String, Any>): AliResult =
    AliHttps.post(params, "/thing/properties/set", "1.0.5")
