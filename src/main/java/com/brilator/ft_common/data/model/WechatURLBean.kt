/*
 * Every field, including the nested BaseURLBean, is nullable, so any may be absent.
 */
package com.brilator.ft_common.data.model

data class WechatURLBean(
    val bind_status: Int?, val openid: String?, val unionid: String?,
    val identity_token: String?, val baseurl: BaseURLBean?
)
