package com.brilator.neakasa.data.model

import com.brilator.neakasa.data.user.JHUser

/**
 * The loginToken is mutable and can be replaced; the userInfo reference cannot be reassigned.
 */
data class RegisterUser(var loginToken: String, val userInfo: JHUser)
