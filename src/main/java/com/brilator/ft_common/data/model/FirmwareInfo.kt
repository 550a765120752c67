/*
 * Immutable firmware record whose equals, hashCode, toString and copy come from the data class.
 */
package com.brilator.ft_common.data.model

/**
 * Only currentVersion and version accept null; every other field is required.
 */
data class FirmwareInfo (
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
    val version: String?,
)
