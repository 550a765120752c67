package com.brilator.ft_common.util.inline_permissions.callbacks

/**
 * Single-method callback that callers implement to receive a success notification.
 */
interface SuccessCallback {
    fun onSuccess()
}
