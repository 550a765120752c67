/*
 * Wraps one VoiceRes payload together with its messageId string.
 */
package com.brilator.ft_sweep_robot.vm

data class VoiceResWrapper(val data: VoiceRes, val messageId: String)
