/*
 * Wraps a response code, a message and a nullable list of ToiletRecord entries.
 */
package com.brilator.ft_cat_bin.vm

data class ToiletResult(
    val code: Int,
    val message: String,
    val data: List<ToiletRecord>?
)
