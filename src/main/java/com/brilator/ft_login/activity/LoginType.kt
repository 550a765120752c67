/*
 * Lists three login methods, each tagged with a fixed integer raw value.
 */
package com.brilator.ft_login.activity

enum class LoginType(val raw: Int) {
    PhoneCode(1), PhonePass(2), EmailPass(3)
}
