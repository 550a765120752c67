/*
 * Plain holder pairing an error code and a sub-code with a Long time.
 */
package com.brilator.ft_common.data.global

data class  ErrorDto(
		var errorCode: Int,
		var subCode: Int,
		var time: Long
) {

}
