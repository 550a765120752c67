/*
 * Carries an integer status plus optional text and url strings, all read-only.
 */
package com.brilator.ft_common.data.model

data class AppUpgradeBean(
    val status: Int,
    val text: String?,
    val url: String?
)
