/*
 * Paging details from a list response: total, current page, page size.
 */
package com.brilator.ft_main.vm

data class Pagination(
    val total: Int,
    val page: Int,
    val page_size: Int
)
