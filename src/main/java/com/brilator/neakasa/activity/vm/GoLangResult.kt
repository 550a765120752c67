/*
 * Generic response envelope holding a status code, an optional payload, a message and an optional
 * request id.
 */
package com.brilator.neakasa.activity.vm

data class GoLangResult<T>(
    val code : Int,
    val data :T?,
    val message : String,
    val request_id : String?
)
