package com.brilator.ft_cat_bin.activity

/**
 * 记录升级状态的对象
 */
data class CatUpgradeObj(
    val srcVersion: String,
    val destVersion: String,
    val upgradeStatus: Int,
    val iotId: String,
    val step: Int
)
