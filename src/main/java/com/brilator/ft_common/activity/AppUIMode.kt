/*
 * Lists three UI modes, each paired with a lowercase string code.
 */
package com.brilator.ft_common.activity

enum class AppUIMode(val mode: String) {
    FS("fs"), Day("day"), Night("night")
}
