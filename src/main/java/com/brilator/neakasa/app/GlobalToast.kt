/*
 * Shows toasts through BToast from a lazily created singleton, either centred or at a gravity the
 * caller gives. When showing throws, the exception goes to the crash file and one retry is posted
 * to the main thread.
 */
package com.brilator.neakasa.app

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import com.brilator.neakasa.ui.BToast
import com.brilator.neakasa.util.CrashWriter

class GlobalToast private constructor() {
    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalToast() }
        fun get() = instance
    }

    /**
     * A null text becomes an empty string, so BToast always receives a non-null message.
     */
    fun showToast(text: String?, duration: Int) {
        val realText = text ?: ""
        try {
            BToast.showToast(realText, duration, Gravity.CENTER)
        } catch (e: Exception) {
            // If showing fails, the error is written to the crash file and the toast is retried
            // on the main thread's Looper.
            CrashWriter.get().writeExceptionFile(e)
            Handler(Looper.getMainLooper()).post {
                BToast.showToast(text ?: "", duration, Gravity.CENTER)
            }
        }
    }

    /**
     * Works the same way as the centred overload, passing gravity to both the first attempt and
     * the posted retry.
     */
    fun showToast(text: String?, duration: Int, gravity: Int) {
        val realText = text ?: ""
        try {
            BToast.showToast(realText, duration, gravity)
        } catch (e: Exception) {
            CrashWriter.get().writeExceptionFile(e)
            Handler(Looper.getMainLooper()).post {
                BToast.showToast(text ?: "", duration, gravity)
            }
        }
    }
}
