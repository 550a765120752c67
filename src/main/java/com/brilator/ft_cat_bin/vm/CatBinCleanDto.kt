/*
 * Holds time, num and weight values plus an optional CatBinCleanItem list.
 */
package com.brilator.ft_cat_bin.vm

data class CatBinCleanDto(val time:Int, val num:Int, val weight: Float, val list: List<CatBinCleanItem>?)
