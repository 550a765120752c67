/*
 * Carries a task id plus a state and name that may each be null.
 */
package com.brilator.neakasa.activity.vm

data class VoiceRes(
    val TaskId: Int,
    val State: String?,
    val Name: String?
)
