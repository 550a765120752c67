/*
 * Declares a one-method callback through which implementers receive the refusal outcome.
 */
package com.brilator.neakasa.util.inline_permissions.callbacks

interface FailCallback {
    // 拒绝时回调
    fun onFailed()
}
