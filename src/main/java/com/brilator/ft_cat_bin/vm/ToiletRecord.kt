/*
 * Carries a time, a count, a weight and a nullable list of ToiletRange entries.
 */
package com.brilator.ft_cat_bin.vm

data class ToiletRecord(
    val time: Int,
    val num: Int,
    val weight: Float,
    val list: List<ToiletRange>?
)
