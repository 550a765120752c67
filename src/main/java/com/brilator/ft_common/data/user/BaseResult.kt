package com.brilator.ft_common.data.user

/**
 * A backend reply read only for its code (0 is success) and message.
 */
data class BaseResult(
    val code: Int,
    val message: String
)
