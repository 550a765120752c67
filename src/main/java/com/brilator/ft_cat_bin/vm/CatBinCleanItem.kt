/*
 * Pairs a time value with a way value, listed inside CatBinCleanDto.
 */
package com.brilator.ft_cat_bin.vm

data class CatBinCleanItem(val time:Int, val way:Int)
