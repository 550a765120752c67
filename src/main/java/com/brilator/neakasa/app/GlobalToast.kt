package com.brilator.neakasa.app

import android.os.Looper
import android.view.Gravity
import com.brilator.neakasa.ui.BToast
import com.brilator.neakasa.util.CrashWriter

class GlobalToast private constructor() {
    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalToast() }
        fun get() = instance
    }

    fun showToast(text: String?, duration: Int) {
        // Null text shows an empty toast.
        val realText = text ?: ""
        try {
            BToast.showToast(realText, duration, Gravity.CENTER)
        } catch (e: Exception) {
            // If showing fails, the error is written to the crash file and the toast is retried
            // after giving this thread a Looper; Looper.loop() then keeps the thread in its
            // message loop.
            CrashWriter.get().writeExceptionFile(e)
            Looper.prepare()
            BToast.showToast(text ?: "", duration, Gravity.CENTER)
            Looper.loop()
        }
    }

    fun showToast(text: String?, duration: Int, gravity: Int) {
        val realText = text ?: ""
        try {
            BToast.showToast(realText, duration, gravity)
        } catch (e: Exception) {
            CrashWriter.get().writeExceptionFile(e)
            Looper.prepare()
            BToast.showToast(text ?: "", duration, gravity)
            Looper.loop()
        }
    }
}
