package com.brilator.ft_login.vm

enum class ThirdPartyOpType(val raw: Int) {
    Login(1),
    // 第三方登录时绑定账号
    Bind(2),
    // 使用 手机号+验证码 第三方登录时注册账号
    PhoneRegister(3),
    // 使用 邮箱+密码 第三方登录时注册账号
    EmailRegister(4),
}
