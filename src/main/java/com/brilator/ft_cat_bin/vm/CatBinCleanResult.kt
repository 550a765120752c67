/*
 * Wraps a code, a message and a nullable list of CatBinCleanDto records.
 */
package com.brilator.ft_cat_bin.vm

data class CatBinCleanResult(val code:Int, val message:String, val data: List<CatBinCleanDto>?)
