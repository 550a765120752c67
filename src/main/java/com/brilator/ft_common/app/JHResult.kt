/*
 * Holds a response code and message, either of which may be null.
 */
package com.brilator.ft_common.app

data class JHResult(val code: Int?, val message: String?)
