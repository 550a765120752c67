/*
 * Holds one request outcome: status code, message text and raw payload.
 */
package com.brilator.ft_common.data.http

data class AliResult(
        val code: Int,
        val msg: String,
        val data: Any?
)
