/*
 * Suspends while it fetches the app config, fetching the banner mark first only when
 * BatteryOptimizer.isHuawei() is true.
 */
package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.ft_common.util.kt_util.BatteryOptimizer

internal suspend fun pullVarValue() {
    if (BatteryOptimizer.isHuawei()) HomeConfigPullUtil.instance.getAppBannerMark()
    HomeConfigPullUtil.instance.getAppConfig()
}
