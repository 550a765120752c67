/*
 * All four constructor values are private, so other Kotlin code cannot read them directly.
 */
package com.brilator.neakasa.data.model

data class UpdateMap(private val Url: String, private val Md5: String, private val Rotate: Float, private val ObjectName: String)
