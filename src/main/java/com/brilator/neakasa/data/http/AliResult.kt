/*
 * Holds a request's outcome: status code, message text and raw response data.
 */
package com.brilator.neakasa.data.http

data class AliResult(
    val code: Int,
    val msg: String,
    val data: Any?
)
