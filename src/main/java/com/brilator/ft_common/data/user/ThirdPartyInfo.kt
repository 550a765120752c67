/*
 * Carries a user's wechat, google and apple identifiers, any of which may be null.
 */
package com.brilator.ft_common.data.user

import java.io.Serializable

data class ThirdPartyInfo(
    val wechat_unionid: String?,
    val google_user_id: String?,
    val apple_user_id: String?
): Serializable
