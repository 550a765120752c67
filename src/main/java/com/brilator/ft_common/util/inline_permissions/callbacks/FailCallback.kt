/*
 * Single-method callback that callers implement to receive a failure notification.
 */
package com.brilator.ft_common.util.inline_permissions.callbacks

interface FailCallback {
    fun onFailed()
}
