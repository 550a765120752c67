/*
 * Posts an already built service-invoke body to the service-invoke endpoint, version 1.0.5.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult

suspend fun startCleanPost(outerParams: Map<String, Any>): AliResult =
    AliHttps.post(outerParams, "/thing/service/invoke", "1.0.5")
