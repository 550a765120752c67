package com.brilator.ft_common.data.model.oss.version_control

/**
 * describe json 信息
 */
data class UpgradeInfo(
    val app_version: String,
    val is_forced: String,
    val title: String,
    val content: String
)
