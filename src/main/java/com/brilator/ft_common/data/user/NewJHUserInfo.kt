/*
 * Holds one user account record as immutable nullable fields; times such as last_login_time and
 * create_time stay strings and are not parsed.
 */
package com.brilator.ft_common.data.user

import java.io.Serializable

/**
 * Implementing Serializable lets instances go through Java object serialization.
 */
data class NewJHUserInfo(
    val ali_user_id: Int?,
    val product_id: String?,
    val user_name: String?,
    val nick_name: String?,
    val email: String?,
    val area_code: Int?,
    val phone: String?,
    val sex: Int?,
    val avatar: String?,
    val last_login_ip: String?,
    val last_login_time: String?,
    val login_count: Int?,
    val register_from: Int?,
    val ali_authentication_token: String?,
    val ali_openid: String?,
    val ali_identity_id: String?,
    val ali_auth_expired_time: String?,
    val status: Int?,
    val abbr: String?,
    val create_time : String?,
    val last_update: String?
): Serializable
