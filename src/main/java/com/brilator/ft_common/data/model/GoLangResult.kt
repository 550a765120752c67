package com.brilator.ft_common.data.model

/**
 * 定义http请求返回数据结构：
 *
 * code：错误码
 * message：发生错误的描述信息
 * data：具体数据，由于每个接口返回的数据格式不一样，定义为泛型
 * request_id：请求 ID
 */
data class GoLangResult<T> (
    val code: Int,
    val data: T,
    val message: String,
    val request_id: String?
)
