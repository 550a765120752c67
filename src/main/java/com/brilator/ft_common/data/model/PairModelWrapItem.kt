/*
 * Holds one record of category, product, region, tenant, status and timestamp values; every
 * property is mutable and defaulted, so it can be built with no arguments and filled in
 * afterwards.
 */
package com.brilator.ft_common.data.model

data class PairModelWrapItem(
    var categoryId: Int = 0,
    var categoryKey: String = "",
    var categoryName: String = "",
    var dataFormat: Int = 0,
    var gmtCreate: Long = 0,
    var gmtModified: Long = 0,
    var name: String = "",
    var netType: Int = 0,
    var nodeType: Int = 0,
    var productKey: String = "",
    var region: String = "",
    var status: Int = 0,
    var tenantId: String = ""
)
