/*
 * Mutable holder pairing an area id with its nullable active mode, name and tag.
 */
package com.brilator.ft_sweep_robot.fragment

data class StaticBean(
    var active: String?,
    var areaId: Int,
    var name: String?,
    var tag: String?
)
