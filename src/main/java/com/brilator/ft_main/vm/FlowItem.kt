/*
 * Immutable data class holding one flow entry; only tags may be null.
 */
package com.brilator.ft_main.vm

data class FlowItem(
    val id: Int,
    val type: String,
    val title: String,
    val tags: String?,
    val link_url: String,
    val cover_image: String,
    val sort_order: Int,
    val create_time: Int
)
