package com.brilator.ft_common.data.user

import java.io.Serializable

/**
 * The signed-in backend account, as UserBean copies it from the login reply.
 */
class JHUser : Serializable {
    var aliUserId: Int = 0
    var productId: String = ""
    var userName: String = ""
    var nickName: String = ""
    var areaCode: Int = 0
    var abbr: String = ""
    var phone: String = ""
    var password: String = ""
    var sex: Int = 0
    var lastLoginIp: String = ""
    var lastLoginTime: String = ""
    var loginCount: Int = 0
    var registerFrom: Int = 0
    var userAppVersion: String = ""
    var aliAuthenticationToken: String = ""
    var aliOpenid: String = ""
    var aliIdentityId: String = ""
    var aliAuthExpiredTime: String = ""
    var status: Int = 0
    var email: String = ""
    var createTime: String = ""
    var lastUpdate: String = ""
    var wechatUnionId: String = ""
    var googleUserId: String = ""
    var appleUserId: String = ""
}
