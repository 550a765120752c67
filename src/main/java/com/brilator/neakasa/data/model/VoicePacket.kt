/*
 * Wraps one private Boolean named Voice, which other Kotlin code cannot read.
 */
package com.brilator.neakasa.data.model

data class VoicePacket(private val Voice: Boolean)
