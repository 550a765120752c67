package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.AliHttps

/**
 * Same endpoint and version as modifyVoiceLevelRes; pauseSweep uses it as its fallback.
 */
suspend fun pauseSweepRes2(params: Map<String, Any>) =
    AliHttps.post(params, "/thing/properties/set", "1.0.5")
