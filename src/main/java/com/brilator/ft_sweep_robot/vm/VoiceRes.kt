/*
 * Carries a task id with a nullable state and a nullable name.
 */
package com.brilator.ft_sweep_robot.vm

data class VoiceRes(
    val TaskId: Int,
    val State: String?,
    val Name: String?,
)
