/*
 * Pairs a numeric code and message with an optional RegisterUser; every field can be reassigned.
 */
package com.brilator.neakasa.data.model

data class RegisterResult(var code: Int, var message: String, var data: RegisterUser?)
