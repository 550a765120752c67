package com.brilator.ft_common.data.model

/**
 * One account a device is bound to (owner or shared), as the gateway lists it. isOwner is set by
 * the app from owned (1 is the owner).
 */
data class BindUserDto(
    val iotId: String,
    val identityId: String,
    val identityAlias: String?,
    val owned: Int,
    var isOwner: Boolean = false
)
