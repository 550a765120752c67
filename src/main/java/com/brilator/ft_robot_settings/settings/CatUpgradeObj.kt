/*
 * Holds one upgrade's source and target versions, status, device id and step.
 */
package com.brilator.ft_robot_settings.settings

data class CatUpgradeObj(
    val srcVersion: String,
    val destVersion: String,
    val upgradeStatus: Int ,
    val iotId: String,
    val step: Int
)
