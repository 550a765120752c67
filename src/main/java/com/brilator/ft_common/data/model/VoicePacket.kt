/*
 * Holds one boolean flag, private to the class, so it cannot be read as a property from outside.
 */
package com.brilator.ft_common.data.model

data class VoicePacket(

private val Voice:Boolean
)
