package com.brilator.ft_common.data.user

import java.io.Serializable

/**
 * @desc: 新用户登录
 */
data class NewJHUser(
    val login_token: String,
    val user_info: NewJHUserInfo?,
    val third_info: ThirdPartyInfo?
): Serializable
