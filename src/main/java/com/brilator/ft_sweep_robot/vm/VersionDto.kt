/*
 * Holds an integer version number together with its url string.
 */
package com.brilator.ft_sweep_robot.vm

data class VersionDto(val version: Int, val url: String)
