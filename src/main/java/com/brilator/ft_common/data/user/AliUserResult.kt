/*
 * Wraps a status code and message around an optional list of AliUserDto entries.
 */
package com.brilator.ft_common.data.user

data class AliUserResult(
    val code: Int,
    val message: String,
    val data: List<AliUserDto>?,
)
