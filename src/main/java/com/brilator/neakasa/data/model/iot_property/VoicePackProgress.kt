/*
 * Holds a Long time with voice pack progress stored as a String, not a number.
 */
package com.brilator.neakasa.data.model.iot_property

data class VoicePackProgress(
    val time: Long,
    val value: String
)
