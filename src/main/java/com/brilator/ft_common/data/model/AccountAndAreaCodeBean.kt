/*
 * Holds a nullable existence flag, country code and nested BaseURLBean.
 */
package com.brilator.ft_common.data.model

data class AccountAndAreaCodeBean(
    val exist: Int?,
    val country_code: Int?,
    val baseurl: BaseURLBean?
)
