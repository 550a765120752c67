package com.brilator.ft_common.data.user

/**
 * The backend's reply envelope: code 0 is success, msg explains a failure, data is the payload.
 */
data class HttpResult<T>(
    val code: Int,
    val msg: String,
    val data: T
)
