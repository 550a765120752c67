/*
 * Bundles a map url, md5 string, rotation angle and object name.
 */
package com.brilator.ft_common.data.model

data class UpdateMap(private val Url: String, private val Md5: String, private val Rotate: Float, private val ObjectName:String
          )
