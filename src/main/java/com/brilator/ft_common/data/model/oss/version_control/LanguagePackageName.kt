/*
 * Plain holder pairing a language package name with its MD5 string.
 */
package com.brilator.ft_common.data.model.oss.version_control

data class LanguagePackageName(
    val name: String,
    val md5: String
)
