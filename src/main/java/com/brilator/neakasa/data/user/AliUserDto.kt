/*
 * Holds one user entry: name, avatar, identity id, numeric id, and a changeable owner flag.
 */
package com.brilator.neakasa.data.user

data class AliUserDto(
    val userName: String?,
    val avatar: String,
    val aliIdentityId: String,
    val userId: Int,
    var isOwner: Boolean?
)
