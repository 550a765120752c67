/*
 * Declares a one-method callback through which implementers receive the granted outcome.
 */
package com.brilator.neakasa.util.inline_permissions.callbacks

interface SuccessCallback {
    // 同意之后回调
    fun onSuccess()
}
