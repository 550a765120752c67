/*
 * Combines the success and refusal outcomes in one listener with two callback methods.
 */
package com.brilator.neakasa.util.inline_permissions.callbacks

interface RequestResultListener {
    // 权限已全部允许
    fun onSuccess()
    // 权限拒绝回调
    fun onFailed()
}
