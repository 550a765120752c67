package com.brilator.ft_common.data.http

/**
 * 请求成功的状态码
 *
 */
const val JHSuccessCode = 0
