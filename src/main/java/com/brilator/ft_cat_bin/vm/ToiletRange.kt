/*
 * Holds a start and end time as Int values, unchecked for order.
 */
package com.brilator.ft_cat_bin.vm

data class ToiletRange(
    val start_time: Int,
    val end_time: Int
)
