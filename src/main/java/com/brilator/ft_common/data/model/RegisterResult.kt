/*
 * Pairs a code and message with a RegisterUser payload that may be null.
 */
package com.brilator.ft_common.data.model

data class RegisterResult(
    var code: Int,
    var message: String,
    var data: RegisterUser?
)
