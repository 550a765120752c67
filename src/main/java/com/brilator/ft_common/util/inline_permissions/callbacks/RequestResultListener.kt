package com.brilator.ft_common.util.inline_permissions.callbacks

/**
 * Callback pair that reports whether a request succeeded or failed.
 */
interface RequestResultListener {
    fun onSuccess()
    fun onFailed()
}
