/*
 * Pairs a replaceable login token with a fixed JHUser reference.
 */
package com.brilator.ft_common.data.model

import com.brilator.ft_common.data.user.JHUser

data class RegisterUser(var loginToken: String, val userInfo: JHUser)
