/*
 * Wraps a single private ObjectName string that other Kotlin code cannot read directly.
 */
package com.brilator.neakasa.data.model

data class UpdateVoicePack(private val ObjectName: String)
