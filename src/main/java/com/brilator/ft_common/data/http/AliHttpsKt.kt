/*
 * Top-level helpers for the request code: showing toasts through GlobalToast and reading network
 * connectivity from PingTool.
 */
package com.brilator.ft_common.data.http

import android.widget.Toast
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.util.kt_util.PingTool

fun showToast(text: String, duration: Int) {
    GlobalToast.get().showToast(text, duration)
}

fun showToast(text: String) {
    GlobalToast.get().showToast(text, Toast.LENGTH_SHORT)
}

fun checkNetwork(): Boolean = PingTool.get().networkConnect
