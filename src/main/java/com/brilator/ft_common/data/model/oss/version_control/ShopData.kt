package com.brilator.ft_common.data.model.oss.version_control

data class ShopData(
    val position: String,
    val icon_url: String,
    val jump_url: String
)
