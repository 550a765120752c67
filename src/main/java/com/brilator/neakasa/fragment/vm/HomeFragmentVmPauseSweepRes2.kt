package com.brilator.neakasa.fragment.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult

/**
 * 云端设置 PauseSwitch 属性
 */
suspend fun pauseSweepRes2(params: Map<String, Any>): AliResult =
    AliHttps.post(params, "/thing/properties/set", "1.0.5")
