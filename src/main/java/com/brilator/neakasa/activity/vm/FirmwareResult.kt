/*
 * Bundles a firmware result code with optional version data, a path and a message.
 */
package com.brilator.neakasa.activity.vm

data class FirmwareResult(
    val code: Int,
    val data: FirmwareVersion?,//版本数据
    val path: String?,
    val localMsg: String?
)
