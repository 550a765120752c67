/*
 * Lists the third-party sign-in types: WeChat and Google.
 */
package com.brilator.ft_login.activity

enum class ThirdType {
    WECHAT, GOOGLE
}
