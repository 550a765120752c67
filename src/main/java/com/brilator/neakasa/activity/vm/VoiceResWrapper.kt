/*
 * Pairs a VoiceRes payload with a message id string.
 */
package com.brilator.neakasa.activity.vm

data class VoiceResWrapper(val data: VoiceRes, val messageId: String)
