/*
 * Describes one toilet or cleaning record for a cat.
 */
package com.brilator.ft_cat_bin.vm

data class ToiletAndCleanItem(
    val type: Int,
    val record_id: Int,
    var cat_id: Int,
    val start_time: Int,
    val end_time: Int,
    val weight: Float,
    val way: Int,
    val unit: String?
){
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore these
     * fields.
     */
    var avatar : String? =null
    var name : String? =null
    var path : String? =null
}
