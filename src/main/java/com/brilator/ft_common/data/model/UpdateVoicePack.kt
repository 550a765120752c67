/*
 * Wraps one object name string; it is private, so no property reads it from outside the class.
 */
package com.brilator.ft_common.data.model

 data class UpdateVoicePack( private val ObjectName:String

         )
