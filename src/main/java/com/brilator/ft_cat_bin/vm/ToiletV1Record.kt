/*
 * Mutable record of a date string, a count, and a nullable weight and unit.
 */
package com.brilator.ft_cat_bin.vm

data class ToiletV1Record(
    var date: String,
    var num: Int,
    var weight: Float?,
    var unit: String?
)
