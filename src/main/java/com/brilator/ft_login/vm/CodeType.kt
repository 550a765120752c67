/*
 * Pairs each code purpose with a fixed, non-consecutive integer in raw.
 */
package com.brilator.ft_login.vm

enum class CodeType(val raw : Int){
    Register(1),
    FindPass(2),
    WechatRegisterBind(5),
    AppleRegisterBind(6),
    GoogleRegisterBind(7),
    PhoneLogin(8)

}
