/*
 * Wraps a response code, a message and a nullable list of ToiletV1Record entries.
 */
package com.brilator.ft_cat_bin.vm

data class ToiletV1Result(
    val code: Int,
    val message: String,
    val data: List<ToiletV1Record>?
)
