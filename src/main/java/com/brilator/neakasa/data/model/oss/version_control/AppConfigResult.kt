/*
 * Wraps a config response: status code, optional payload, message and request id.
 */
package com.brilator.neakasa.data.model.oss.version_control

data class AppConfigResult(
    val code: Int,
    val `data`: AppConfigData?,
    val message: String,
    val request_id: String
)
