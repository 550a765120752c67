/*
 * Immutable data class with three fields, each of which may be null.
 */
package com.brilator.ft_common.data.model

data class GoogleURLBean(
    val bind_status: Int?,
    val google_user_id: String?,
    val baseurl: BaseURLBean?,
)
