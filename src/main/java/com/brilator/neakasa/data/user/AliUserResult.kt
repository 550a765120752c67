/*
 * Wraps a response code and message with an optional list of user entries.
 */
package com.brilator.neakasa.data.user

data class AliUserResult(
    val code: Int,
    val message: String,
    val data: List<AliUserDto>?
)
