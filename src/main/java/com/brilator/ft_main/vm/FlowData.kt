/*
 * Holds one page of banner and content items with its paging info.
 */
package com.brilator.ft_main.vm

data class FlowData(
    val banner_list: List<FlowItem>?,
    val content_list: List<FlowItem>?,
    val pagination: Pagination
)
