/*
 * Response envelope pairing a status code, message and request id with optional configuration
 * data.
 */
package com.brilator.ft_common.data.model.oss.version_control

data class AppConfigResult(
    val code: Int,
    val data: AppConfigData?,
    val message: String,
    val request_id: String
)
