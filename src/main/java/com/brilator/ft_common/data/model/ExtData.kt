/*
 * Groups a category id, icon string and product identifiers, all non-null.
 */
package com.brilator.ft_common.data.model

data class ExtData(
    val categoryId: Int,
    val icon: String,
    val iotId: String,
    val productKey: String,
    val productName: String
)
