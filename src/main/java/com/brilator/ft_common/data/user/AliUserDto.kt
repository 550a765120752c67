/*
 * Carries one user's name, avatar, identity id, numeric id and mutable owner flag.
 */
package com.brilator.ft_common.data.user

data class AliUserDto(
    val userName: String?,
    val avatar: String,
    val aliIdentityId: String,
    val userId: Int,
    var isOwner: Boolean?,
)
