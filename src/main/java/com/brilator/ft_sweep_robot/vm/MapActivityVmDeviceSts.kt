/*
 * Issues a GET with params to JHApi's deviceSTS address through HttpRequest and returns the
 * resulting String as is.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.util.okhttp.HttpRequest

/**
 * 获取设备STS
 */
internal suspend fun loadDeviceSts(params: Map<String, String>): String {
    return HttpRequest.get().sentGoLangNormalGet(JHApi.get().deviceSTS, params, false)
}
