/*
 * Optional sections of an app configuration payload; any of them may be null when absent.
 */
package com.brilator.ft_common.data.model.oss.version_control

data class AppConfigData(
    val banner: List<HomeGuideBean>?,
    val launch_banner: List<HomeGuideBean>?,
    val shopping:List<ShopData>?,
    val upgrade: UpgradeInfo?
)
