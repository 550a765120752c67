/*
 * Describes a firmware package; only currentVersion and version may be null, and every other field
 * must be given.
 */
package com.brilator.neakasa.data.model

data class FirmwareInfo(
    val currentTimestamp: Long,
    val currentVersion: String?,
    val desc: String,
    val md5: String,
    val name: String,
    val sign: String,
    val signMethod: String,
    val size: String,
    val timestamp: Long,
    val url: String,
    val version: String?
)
