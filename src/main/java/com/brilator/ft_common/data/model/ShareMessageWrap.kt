/*
 * Holds one page of ShareMessageDTO records with its paging counts; the list may be null.
 */
package com.brilator.ft_common.data.model

data class ShareMessageWrap(
    val total: Int,
    val data: List<ShareMessageDTO>?,
    val pageNo: Int,
    val pageSize: Int
)
