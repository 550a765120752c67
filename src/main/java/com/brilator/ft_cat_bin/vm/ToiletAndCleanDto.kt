/*
 * Bundles ToiletAndCleanItem records with Cat entries; either list may be null.
 */
package com.brilator.ft_cat_bin.vm

import com.brilator.ft_common.data.global.Cat

data class ToiletAndCleanDto(
    val record_list: List<ToiletAndCleanItem>?,
    val cat_list: List<Cat>?)
